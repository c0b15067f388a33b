/*
 * Serializable mutable record for one device entry; status defaults to 1 when the constructor
 * omits it.
 */
package com.calladex.health.function.home.model

import com.calladex.health.function.shop.model.PictureBean

import java.io.Serializable

data class DeviceBean(
    var name: String,
    var type: Int,
    var id: Int,
    var pid: String,
    var product: String,
    var zyImg: PictureBean?,
    var status: Int = 1
) : Serializable
