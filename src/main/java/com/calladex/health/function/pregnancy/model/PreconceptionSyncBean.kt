/*
 * Serializable sync row: tid, timestamp, selection flag and readings in both units.
 */
package com.calladex.health.function.pregnancy.model

import java.io.Serializable

class PreconceptionSyncBean : Serializable {
    var tid = 0
    var tiwen = 0.0     //摄氏度
    var ctime_stamp = 0L
    var is_select = false
    var fahrenheit = 0.0   //华氏度
}
