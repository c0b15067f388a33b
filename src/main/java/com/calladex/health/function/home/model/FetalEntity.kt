package com.calladex.health.function.home.model

import java.io.Serializable

/**
 * Fetal heart card of Health2StepNum/Myhealth: latest average (fetal) at ctime, the pregnancy
 * week and day, the due date, and the daily values between start and end.
 */
class FetalEntity : Serializable {
    var ctime: Long = 0
    var fetal: String? = null
    var start: Long = 0
    var end: Long = 0
    var weeks: String = "0"
    var days: String = "0"
    var expected_date: String = ""
    var status: StatusBean? = null
    var list: MutableList<String>? = null

    class StatusBean : Serializable {
        var tip: String = ""
    }
}
