/*
 * Serializable address record, so it can travel whole inside an Intent or Bundle.
 */
package com.calladex.health.function.shop.model

import java.io.Serializable

/**
 * isSelected has a default but sits in the middle of the parameters, so callers that skip it must
 * name the later arguments. code, email and type are non-null.
 */
data class AddressBean(var id: Int?, var user_id: Int?, var isSelected: Boolean = false,
                       var user_name: String?,
                       var mobile: String?,
                       var address: String?,
                       var province: String?,
                       var city: String?,
                       var area: String?,
                       var code: String,
                       var email: String,
                       var type: Int
) : Serializable
