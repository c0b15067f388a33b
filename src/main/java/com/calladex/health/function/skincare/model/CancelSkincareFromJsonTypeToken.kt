package com.calladex.health.function.skincare.model

import com.calladex.health.function.plan.skin.model.Nursing
import com.google.gson.reflect.TypeToken

/**
 * 取消护理 从json到java对象的TypeToken
 */
class  CancelSkincareFromJsonTypeToken : TypeToken<List<Nursing.NursingPlan>>() {
}
