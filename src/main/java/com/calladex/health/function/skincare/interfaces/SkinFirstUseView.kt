/*
 * Adds one callback, called when joining a plan succeeds.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.lib.base.BaseView

interface SkinFirstUseView : BaseView {
    fun joinPlanSuccess()
}
