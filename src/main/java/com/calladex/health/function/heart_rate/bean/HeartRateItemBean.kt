/*
 * One heart rate entry; every field defaults to an empty string or zero, never null.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRateItemBean : Serializable{
    var hid : String = ""
    var ctime : String = ""
    var heart : String = ""
    var heart_type  : Int = 0
    var status  : String = ""
    var tag : String = ""
}
