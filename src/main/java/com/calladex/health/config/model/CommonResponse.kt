/*
 * Serializable reply with codes, message, plus record tid and id.
 */
package com.calladex.health.config.model

import java.io.Serializable

class CommonResponse : Serializable{
    var err: Int = 0
    var msg: String = ""
    var status: Int = 0
    var tid: String = ""
    var id: String = ""//检测类型id
}
