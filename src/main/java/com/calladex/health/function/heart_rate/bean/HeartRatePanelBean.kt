/*
 * Panel summary holding trend points, a low/high range, and the current heart value, status and
 * change as strings.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRatePanelBean : Serializable{
    var list:List<HeartRateTrendBean>? = null
    var range:HeartRateRangeBean? = null
    var status  : String = ""
    var heart  : String = ""
    var change_value  : String = ""
    var change_status : String = ""
}
