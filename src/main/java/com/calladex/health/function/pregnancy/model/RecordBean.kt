/*
 * Serializable day record: a cdate and period with a nullable list of readings, each kept as
 * strings in both units.
 */
package com.calladex.health.function.pregnancy.model

import java.io.Serializable

class RecordBean : Serializable {
    var cdate: String? = null
    var data: List<DataBean>? = null
    var period: String? = null

    class DataBean : Serializable {
        var tid: String? = null
        var tiwen: String? = null
        var is_bbt: String? = null
        var ctime_stamp: String? = null
        var fahrenheit: String? = null
    }
}
