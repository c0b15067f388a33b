/*
 * Receives the plan data to show, which may be null, and two save results: one carries skinPlan
 * and when_long, the other carries position, is_open and skinPlan.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.SkinPlanWrapperBean
import com.calladex.health.lib.base.BaseView

interface SetSkinPlanView : BaseView {
    fun refresh(data: SkinPlanWrapperBean?)
    fun saveSuccess(skinPlan: String, when_long: String)
    fun savePlanSuccess(position: String, is_open: String, skinPlan: String)
}
