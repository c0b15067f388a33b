package com.calladex.health.config.model

import java.io.Serializable

/**
 * The common status fields with a data payload of type T (a map for the calendar lists).
 */
class CommonMapResponse<T> : Serializable {
    var err: Int = 0
    var msg: String = ""
    var status: Int = 0
    var data: T? = null
}
