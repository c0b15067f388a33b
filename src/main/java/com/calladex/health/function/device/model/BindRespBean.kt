/*
 * Serializable holder of status, message, version and URL fields; is_force starts at 1, the other
 * numbers at 0.
 */
package com.calladex.health.function.device.model

import java.io.Serializable

class BindRespBean : Serializable {
    var status = 0
    var msg: String = ""
    var is_new = 0
    var new_version: String = ""
    var url: String = ""
    var is_force = 1
}
