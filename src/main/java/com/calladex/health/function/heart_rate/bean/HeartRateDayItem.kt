/*
 * Groups heart rate entries under one name; the list stays null until it is assigned.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRateDayItem : Serializable{
    var name:String = ""
    var list: MutableList<HeartRateItemBean>? = null
}
