/*
 * One heart rate point; load is its only Int field, and all others default to empty strings.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRatePointBean : Serializable {
    var load : Int = 0
    var ctime : String = ""
    var heart : String = ""
    var hid : String = ""
    var number: String = ""
    var cdate : String = ""
    var status: String = ""
}
