package com.calladex.health.function.home.model

import java.io.Serializable

/**
 * Temperature card of Health2StepNum/Myhealth: latest reading at ctime in both units, its status,
 * the change since the previous one (change_status "0" up, "1" down) and the readings between
 * start and end.
 */
class ForeHeadEntity : Serializable {
    var ctime: Long = 0
    var centigrade: String? = null
    var fahrenheit: String? = null
    var change_value: String? = null
    var fahrenheit_degree: String? = null
    var change_status: String? = null
    var status: String? = null
    var start: String? = null
    var end: String? = null
    var list: List<ListBean>? = null

    class ListBean : Serializable {
        var centigrade: String = ""
    }
}
