/*
 * Serializable immutable pair of a date string and an int status.
 */
package com.calladex.health.function.fetal.model

import java.io.Serializable

class FetalReport(
    val date: String,
    val status: Int
    ): Serializable {
}
