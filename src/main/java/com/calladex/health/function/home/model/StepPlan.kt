/*
 * Step plan progress: an is_done flag plus conduct and total_plan counters, which start at
 * non-zero values.
 */
package com.calladex.health.function.home.model

import java.io.Serializable

class StepPlan:Serializable {
    var is_done = 0
    /**
     * conduct
     */
    var conduct = 630
    /**
     * total_plan
     */
    var total_plan = 788112
}
