/*
 * Type token that keeps List<Nursing.NursingPlan> at runtime for Gson conversion.
 */
package com.calladex.health.function.skincare.model

import com.calladex.health.function.plan.skin.model.Nursing
import com.google.gson.reflect.TypeToken

class ContinueSkincareNursingPlanTypeToken : TypeToken<List<Nursing.NursingPlan>>() {
}
