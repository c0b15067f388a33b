/*
 * Serializable holder of totals and increments, each kept as a String; every field defaults to
 * empty or zero, so none is ever null.
 */
package com.calladex.health.function.home.model

import java.io.Serializable

class EpidemicBean : Serializable {

    var id: String = ""
    var status: Int = 0
    var sick_total: String = ""
    var sick_add: String = ""
    var suspect_total: String = ""
    var suspect_add: String = ""
    var cure_total: String = ""
    var cure_add: String = ""
    var death_total: String = ""
    var death_add: String = ""

    var update_time = ""

    var add_time: String = ""
}
