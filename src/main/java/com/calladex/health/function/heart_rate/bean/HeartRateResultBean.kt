/*
 * One heart rate record with numeric fields, ctime as a Long, an optional range and an optional
 * list of measure type choices.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRateResultBean : Serializable{
    var hid  : Int = 0
    var uid  : Int = 0
    var heart: Int = 0
    var heart_type  : Int = 0
    var is_manual  : Int = 0
    var ctime  : Long = 0
    var cdate  : String = ""
    var id_del  : Int = 0
    var range : HeartRateRangeBean? = null
    var m_type : List<HeartRateMeasureTypeBean>? = null
}
