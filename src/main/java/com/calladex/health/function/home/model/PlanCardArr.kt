/*
 * Groups four optional plan cards (weight, sport, skin and step), each null until it is set.
 */
package com.calladex.health.function.home.model

import java.io.Serializable

class PlanCardArr : Serializable {
    var weight: WeightPlanCard? = null
    var sport: FFBPlanCard? = null
    var skin: SkinPlanCard? = null
    var step: StepPlan? = null
}
