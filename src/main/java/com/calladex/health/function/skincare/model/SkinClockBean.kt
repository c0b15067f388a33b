/*
 * Serializable holder of a skin clock summary: counters, type, id, date range and completed value,
 * plus an optional list of nested ClockBean entries.
 */
package com.calladex.health.function.skincare.model

import java.io.Serializable

class SkinClockBean : Serializable {
    var total_clock = 0
    var total_days = 0
    var type = 0
    var id =""
    var total_age=""
    var start_date = ""
    var end_date = ""
    var completed = ""

    var clock_list: List<ClockBean>? = null

    class ClockBean : Serializable {
        var id = ""
        var uid = ""
        var add_date = ""
        var master = ""
    }


}
