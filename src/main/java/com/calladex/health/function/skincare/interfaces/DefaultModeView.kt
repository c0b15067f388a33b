/*
 * Adds a mutable mode list to the shared skin care view, plus a call to start the nursing prepare
 * screen.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.CareModeItemBean

interface DefaultModeView : BaseSkinCareView {


    fun getModes(): MutableList<CareModeItemBean>

    fun startToNursingPrepareBeginActivity()
}
