/*
 * Carries one skin-care countdown notification: a type code from the companion, plus either a text
 * value or a stage and position. Each constructor fills only its own fields and leaves the rest at
 * an empty string or zero, so receivers read only the fields that match the type.
 */
package com.calladex.health.config.event

/**
 *  护肤倒计时
 *
 *  TYPE_UPDATE             更新时间
 *  TYPE_DETAIL             进药品详情
 *  TYPE_SKIP               跳过药品
 *  TYPE_PAUSE              暂停
 *  TYPE_START              开始
 *  TYPE_CLOSE_RECOTINUE_DIALOG 关闭dialog
 *  TYPE_UPLOAD_FAILED      上传失败
 *  TYPE_UPDATE_FLOATING    悬浮框更新
 *  TYPE_NEXT               下一步
 */

class SkinCareTimeEvent() {

    /**
     * Codes 0 through 11 are all distinct. The private setters let code outside the companion read
     * them but not change them.
     */
    companion object {
        val TYPE_FINISH = 0

        var TYPE_UPDATE = 1
            private set

        var TYPE_UPDATE_FLOATING = 4
            private set
        var TYPE_DETAIL = 2
            private set
        var TYPE_SKIP = 3
            private set


        //关闭恢复计划的dialog
        var TYPE_CLOSE_RECOTINUE_DIALOG = 5
            private set
        //下一步
        var TYPE_NEXT = 6
            private set
        //更新阶段或步骤
        var TYPE_UPDATE_STAGE_OR_POSITION = 7
            private set

        //暂停
        var TYPE_PAUSE = 8
            private set
        //开始
        var TYPE_START = 9
            private set

        //上传失败
        var TYPE_UPLOAD_FAILED = 10
            private set

        //更新阶段
        var TYPE_UPDATE_STAGE = 11
            private set
    }

    var value = ""
    var stage = ""
    var type = 0

    /**
     * Only the three-argument constructor sets position, together with stage.
     */
    var position = 0

    constructor(type: Int, value: String) : this() {
        this.type = type
        this.value = value
    }

    constructor(type: Int) : this() {
        this.type = type
    }

    constructor(type: Int, stage: String, position: Int) : this() {
        this.type = type
        this.stage = stage
        this.position = position
    }

}
