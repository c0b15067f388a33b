/*
 * Counts down one part of a staged session. Each tick stores the milliseconds left in
 * otherTimeLeft. When it finishes, it resets the part counters, moves currPosition on, clears the
 * other times and may start the next countdown.
 */
package com.calladex.health.function.skincare.model

import android.os.CountDownTimer

import kotlin.jvm.internal.Ref

class InitStartCountDownTimer(private val time: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        SkinCareTimeHelper.otherTimeLeft = millisUntilFinished
    }

    override fun onFinish() {
        SkinCareTimeHelper.positionPart = 0
        SkinCareTimeHelper.positionTimes = 0
        SkinCareTimeHelper.currPosition += 1
        SkinCareTimeHelper.otherTimeLeft = 0L
        SkinCareTimeHelper.otherTime = 0L
        //尝试开启下一次的计时
        if (SkinCareTimeHelper.infoMap!![SkinCareTimeHelper.currentStage] != null
                && SkinCareTimeHelper.currPosition <= SkinCareTimeHelper.infoMap!![SkinCareTimeHelper.currentStage]!!.size - 1) {
            SkinCareTimeHelper.initStartCountDownTime()
        }
    }
}
