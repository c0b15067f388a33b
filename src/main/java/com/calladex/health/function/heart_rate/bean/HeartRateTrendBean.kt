/*
 * One trend point that pairs a time string with a heart value string.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRateTrendBean : Serializable{
    var ctime:String = ""
    var heart:String = ""
}
