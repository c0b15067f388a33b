/*
 * Serializable mutable holder for a fetal report: string fields default to empty, counts to zero,
 * and the per-date list stays null until set.
 */
package com.calladex.health.function.fetal.model

import java.io.Serializable

class FetalReportBean: Serializable {
    /**
     * 预产期
     */
    var expected_date: String = ""
    /**
     * 孕周
     */
    var weeks: String = ""
    /**
     * 孕天
     */
    var days: String = ""

    /**
     * 主标题
     */
    var title: String = ""

    /**
     * 胎动数据
     */
    var fetal: String = ""

    /**
     * 检测日期数量
     */
    var date_num: Int = 0

    /**
     * 平均拍数
     */
    var avg_fetal: Int = 0

    /**
     * 平均分钟
     */
    var avg_time: Int = 0

    /**
     * 最高拍数
     */
    var high_fetal: Int = 0
    /**
     * 最低拍数
     */
    var low_fetal: Int = 0

    var times: Int = 0

    /**
     * Null means no per-date entries; each DataBean pairs a date string with an int count.
     */
    var list: List<DataBean>? = null

    class DataBean(): Serializable {
        var num: Int = 0
        var date: String = ""
    }
}
