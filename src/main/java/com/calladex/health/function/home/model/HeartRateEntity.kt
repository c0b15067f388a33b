/*
 * Serializable holder of one reading plus an optional nested list whose readings, unlike the
 * top-level Int heart, are Strings.
 */
package com.calladex.health.function.home.model

import java.io.Serializable

class HeartRateEntity : Serializable {

    var heart: Int = 0
    var ctime: String = ""
    var heart_status: String = ""
    var m_type: String = ""
    var list: MutableList<HeartRateDataBean>? = null


    class HeartRateDataBean : Serializable {
        var heart: String = ""
        var ctime: String = ""
    }

}
