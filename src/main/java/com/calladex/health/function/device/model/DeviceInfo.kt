package com.calladex.health.function.device.model

/**
 * A found or bound device: its type (name) and MAC address.
 */
data class DeviceInfo(var type: String? = null, var mac: String? = null)
