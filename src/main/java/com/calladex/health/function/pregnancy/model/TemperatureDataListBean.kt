/*
 * Serializable holder for a nullable TemListMod list and a timestamp string.
 */
package com.calladex.health.function.pregnancy.model

import com.calladex.health.function.fetal.model.TemListMod

import java.io.Serializable

class TemperatureDataListBean : Serializable {
    var list: List<TemListMod>? = null
    var ctime_stamp = ""
}
