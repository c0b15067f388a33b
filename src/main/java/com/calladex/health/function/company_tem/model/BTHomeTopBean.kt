/*
 * Today's measurement summary for the top area of the home screen, delivered through
 * BTemperatureHomeView.refreshTop: counts and their increases are kept as strings that default to
 * empty, and three nullable BTHomeItemItemBean lists hold the unmeasured, abnormal and observed
 * people.
 */
package com.calladex.health.function.company_tem.model

class BTHomeTopBean {

    /**
     * 今日是否已测人数
     */
    var taday_mea_count = ""

    /**
     * 今日未测人数
     */
    var taday_not_mea_count = ""

    /**
     * 今日是否异常人数
     */
    var today_abnormal_count = ""

    /**
     * 今日是否观察人数
     */
    var today_observed_count = ""

    /**
     * 今日是否已测上升人数
     */
    var mea_add = ""

    /**
     * 今日未测上升人数
     */
    var not_mea_add = ""

    /**
     * 今日异常上升人数
     */
    var abnormal_add = ""

    /**
     * 今日观察上升人数
     */
    var observed_add = ""
    /**
     * 今日未测人员
     */
    var taday_not_mea_list: List<BTHomeItemItemBean>? = null
    /**
     * 今日异常人员
     */
    var today_abnormal_list: List<BTHomeItemItemBean>? = null
    /**
     * 今日观察人员
     */
    var today_observed_list: List<BTHomeItemItemBean>? = null

}
