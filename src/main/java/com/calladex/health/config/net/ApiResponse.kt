package com.calladex.health.config.net

import java.io.Serializable

/**
 * data is typed as the payload, but Gson leaves it null when a response carries none, so a
 * successful status can still come with no payload.
 */
class ApiResponse<T>(var status: Int = 0, var error: Int = 0, var msg: String = "",var data :T):Serializable{
    var tid :String= ""
}
