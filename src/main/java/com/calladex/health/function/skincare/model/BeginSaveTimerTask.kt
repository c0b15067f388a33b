/*
 * Timer task whose run calls SkinCareTimeHelper.onTerminate.
 */
package com.calladex.health.function.skincare.model

import java.util.TimerTask

class BeginSaveTimerTask : TimerTask() {
    override fun run() {
        SkinCareTimeHelper.onTerminate()
    }
}
