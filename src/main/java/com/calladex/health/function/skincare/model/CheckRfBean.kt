/*
 * Serializable data class that carries a single integer status.
 */
package com.calladex.health.function.skincare.model

import java.io.Serializable

data class CheckRfBean(
    var status: Int
) : Serializable
