/*
 * Serializable reply carrying only an error code, message and status.
 */
package com.calladex.health.config.model

import java.io.Serializable

class CommonListResponse : Serializable{
    var err: Int = 0
    var msg: String = ""
    var status: Int = 0
}
