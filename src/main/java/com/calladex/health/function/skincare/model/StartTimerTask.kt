/*
 * Timer step for the session countdown: each run lowers timerCouting by timerUnit, copies it to
 * leftPartTime when fromInt is 3, and checks the skip status.
 */
package com.calladex.health.function.skincare.model

import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.rx.RxBus

import java.util.TimerTask

class StartTimerTask : TimerTask() {
    override fun run() {
        SkinCareTimeHelper.timerCouting -= SkinCareTimeHelper.timerUnit
        if(SkinCareTimeHelper.fromInt == 3)
            SkinCareTimeHelper.leftPartTime = SkinCareTimeHelper.timerCouting
        SkinCareTimeHelper.checkSkipStatus()
        // Only exactly zero ends the session. For example, 3000 with a unit of 1000 gets there on
        // the third run. Any other value refreshes the floating display.
        if (SkinCareTimeHelper.timerCouting == 0L) {
            RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_FINISH))
            SkinCareTimeHelper.upload()
            SkinCareTimeHelper.timer?.cancel()
        } else {
            SkinCareTimeHelper.updateFloatingContent()
        }
    }
}
