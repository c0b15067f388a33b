/*
 * Extends the shared skin care view so the quick mode screen can hand over its selected modes and
 * start the countdown, prepare or video step, the last with a time and a strength.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.CareModeItemBean

interface FastModeView  : BaseSkinCareView{
    fun getSelectedMode(): List<CareModeItemBean>
    fun startToCountDown()
    fun startPrepareBeginActivity()
    fun startToNursingVideoDefaultActivity(time: Int, strength: Int)
}
