/*
 * Serializable daily summary used by BTemperatureHomeView.refresh and BTemHistoryView lists, with
 * all figures stored as strings and data and data1 holding nullable BTHomeItemBean group lists.
 */
package com.calladex.health.function.company_tem.model

import java.io.Serializable

class BTemHomeBean : Serializable {


    var title: String = ""//标题

    var cdate: String = ""//日期

    var measure_than: String = ""//测量超过人数百分比

    var measure_num: String = ""//测量超过人数

    var not_than: String = ""//未测量超过人数百分比

    var not_num: String = ""//未测量超过人数

    var ab_than: String = ""//异常超过人数百分比

    var ab_num: String = ""//异常超过人数

    var watch_than: String = ""//观察超过人数百分比

    var watch_num: String = ""//观察超过人数

    var data: List<BTHomeItemBean>? = null

    var data1: List<BTHomeItemBean>? = null

}
