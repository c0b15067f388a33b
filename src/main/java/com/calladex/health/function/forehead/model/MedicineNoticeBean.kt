/*
 * Serializable holder for the timezone and alarm_ctime strings, plus an is_start integer that is
 * read and written only through is_start() and set_start().
 */
package com.calladex.health.function.forehead.model

import java.io.Serializable

class MedicineNoticeBean : Serializable {

    var timezone = ""
    var alarm_ctime = ""

    private var is_start = 0

    fun is_start(): Int {
        return is_start
    }

    fun set_start(is_start: Int) {
        this.is_start = is_start
    }


}
