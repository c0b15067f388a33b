/*
 * Holds a list of points together with their average heart rate and that average's status.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRatePointWrapperBean : Serializable{
    var heart_avg  : Int = 0
    var list : List<HeartRatePointBean>? = null
    var heart_avg_status  : String = ""
}
