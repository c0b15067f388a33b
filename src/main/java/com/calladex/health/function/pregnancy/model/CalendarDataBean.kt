/*
 * Serializable calendar payload: readings both keyed by string in a map and as a list, plus counts
 * and display texts.
 */
package com.calladex.health.function.pregnancy.model

import com.calladex.health.db.model.data.Temperature

import java.io.Serializable
import java.util.HashMap

class CalendarDataBean : Serializable {
    var list: HashMap<String, Temperature>? = null

    var data: List<Temperature>? = null

    var not_entered: Int = 0//未录入天数
    var off_line_count = 0
    var display = ""
    var continued = ""
}
