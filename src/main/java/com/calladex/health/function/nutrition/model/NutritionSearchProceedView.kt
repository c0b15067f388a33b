/*
 * View callbacks for results found for a key, a saved food record, and no further results.
 */
package com.calladex.health.function.nutrition.model

import com.calladex.health.lib.base.BaseView

interface NutritionSearchProceedView : BaseView {
    fun searchSuccess(key: String, jsonMyOftenList: List<YingYangMyOftenBean>)

    fun addFoodRecordSuccess()

    fun searchNoMore()
}
