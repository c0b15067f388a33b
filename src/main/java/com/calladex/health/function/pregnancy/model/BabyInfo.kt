/*
 * Serializable, immutable holder for a baby's birthday, gender and feeding status strings.
 */
package com.calladex.health.function.pregnancy.model

import java.io.Serializable

data class BabyInfo(
    val birthday: String,
    val gender: String,
    val breastFeeding: String
) : Serializable
