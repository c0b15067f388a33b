/*
 * Serializable mutable record of the kind passed in lists to FetalHomeView.setContentData, mixing
 * string data fields, two measurement sides and UI selection indices.
 */
package com.calladex.health.function.fetal.model

import java.io.Serializable

class HomeUserInfo() : Serializable {

    var flag: String = ""
    var ctime_stamp: String = ""
    var is_first_day: String = ""
    var is_last_day: String = ""
    var status: String = ""
    var days: String = ""
    var tip: String = ""
    var weeks: String = ""
    var ctime: String = ""
    var cdate: String = ""
    /**
     * Defaults to true; the other fields start empty, zero, false or null.
     */
    var is_enabled:Boolean=true
    //Calendar记录已选的位置
    var calendar_position = 0
    //Indicator记录已选的位置
    var indicator_position = 0

    /**
     * Both sides use the MeasureLeftBean type, and either may be null.
     */
    var measure_left: MeasureLeftBean? = null
    var measure_right: MeasureLeftBean? = null

    var babyLong: String? = null
    var expected_date: String? = null
    var user_stage_name: String? = null
    var fahrenheit: String? = null
    var unit: String? = null
    var isOutOfRange = false

    var timeHM: String? = null

    var tip1: String? = null
    var lastDiff: String? = null
    var weight: String? = null
    var tiWen: String? = null

    companion object {
        /**
         * Declares a fixed serialVersionUID for Java serialization.
         */
        const val serialVersionUID = 1L
    }
}
