/*
 * Integer low and high heart rate bounds, both zero until set.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRateRangeBean : Serializable {
    var low  : Int = 0
    var high  : Int = 0
}
