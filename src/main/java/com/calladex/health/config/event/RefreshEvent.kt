package com.calladex.health.config.event

/**
 * type is one of the TYPE_ codes in RefreshEventKt and has no default.
 */
data class RefreshEvent(val type: Int)
