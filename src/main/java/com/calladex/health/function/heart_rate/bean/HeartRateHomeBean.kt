/*
 * Holds the day groups plus the panel summary; both start as null.
 */
package com.calladex.health.function.heart_rate.bean

import java.io.Serializable

class HeartRateHomeBean : Serializable{
    var list:List<HeartRateDayItem>? = null
    var data: HeartRatePanelBean? = null
}
