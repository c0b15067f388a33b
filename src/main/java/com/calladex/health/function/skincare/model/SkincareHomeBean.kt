/*
 * One row of the skincare home list for a multi-type BaseRecyclerViewAdapterHelper adapter, where
 * itemType returns type and each constructor sets it. The article and record constructors set
 * TYPE_ITEM, the String constructor stores a title as TYPE_SEPARATOR, and the Int constructor
 * accepts any code, such as TYPE_EMPTY.
 */
package com.calladex.health.function.skincare.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class SkincareHomeBean : MultiItemEntity, Serializable {

    var type = TYPE_ITEM
    var title = ""
    var skinArticleBean: SkinArticleWrapperBean.SkinArticleBean? = null
    var skincareData: Skincare.SkincareData? = null

    constructor(type: Int) {
        this.type = type
    }

    constructor(skin: SkinArticleWrapperBean.SkinArticleBean) {
        this.skinArticleBean = skin
        this.type = TYPE_ITEM
    }

    constructor(skin: Skincare.SkincareData) {
        this.skincareData = skin
        this.type = TYPE_ITEM
    }

    constructor(string: String) {
        this.title = string
        this.type = TYPE_SEPARATOR
    }

    companion object {
        /**
         * Private setters keep these codes from being changed outside the companion.
         */
        var TYPE_ITEM = 1
            private set
        var TYPE_SEPARATOR = 2
            private set
        var TYPE_EMPTY = 3
            private set
    }

    override val itemType: Int
        get() = type
}
