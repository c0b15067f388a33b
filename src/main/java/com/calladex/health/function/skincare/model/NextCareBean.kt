/*
 * Immutable data class that pairs an integer type with a message string.
 */
package com.calladex.health.function.skincare.model

data class NextCareBean(val type: Int, val msg: String)
