/*
 * Serializable holder for two integer flags, is_plan and is_skin, both starting at 0.
 */
package com.calladex.health.function.skincare.model

import java.io.Serializable

class CheckSkinPlanBean : Serializable {
    var is_plan = 0
    var is_skin = 0
}
