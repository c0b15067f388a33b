package com.calladex.health.function.home.model

import java.io.Serializable

/**
 * Sport plan card of Health2StepPlan/Myplan: time of the last training (0 when none), its stage
 * flag (0 preconception, 2 pregnancy, 3 postpartum) and grade (1 to 3).
 */
class FFBPlanCard : Serializable {
    var ctime: Long = 0
    var flag: Int = 0
    var grade: Int = 0
}
