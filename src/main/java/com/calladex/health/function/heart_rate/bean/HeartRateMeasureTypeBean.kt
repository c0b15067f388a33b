/*
 * One measurement type choice with a message and a selected flag, which is off by default.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRateMeasureTypeBean : Serializable {
    var type  : Int = 0
    var msg : String = ""
    var is_selected : Boolean = false
}
