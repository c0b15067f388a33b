/*
 * Receives a SkinClockBean to show, plus success callbacks for restarting, copying and closing.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.SkinClockBean
import com.calladex.health.lib.base.BaseView

interface SkinNewUserPlanView : BaseView {
    fun refresh(skinClockBean: SkinClockBean)

    fun restartPlanSuccess()

    fun copySuccess()

    fun closeSuccess()
}
