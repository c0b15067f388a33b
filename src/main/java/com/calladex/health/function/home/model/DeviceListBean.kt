/*
 * Wrapper holding a nullable list of DeviceBean entries; callers must null-check it.
 */
package com.calladex.health.function.home.model

data class DeviceListBean(
    val list: List<DeviceBean>?
)
