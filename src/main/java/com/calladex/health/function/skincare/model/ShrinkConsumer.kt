/*
 * Reacts to a SkinScaleEvent only while the session is shrunk to the floating window.
 */
package com.calladex.health.function.skincare.model

import com.calladex.health.lib.bluetooth.entity.SkinScaleEvent

import io.reactivex.functions.Consumer

object ShrinkConsumer : Consumer<SkinScaleEvent> {
    override fun accept(skinScaleEvent: SkinScaleEvent) {
        if (SkinCareTimeHelper.isShrink) {//缩小状态时收到SkinScaleEvent，打开护理界面并显示待机提示
            SkinCareTimeHelper.subscriptionStandby?.dispose()
            // The flag is set before onClick so the extras carry true, then cleared after pause so
            // a later tap opens the screen without the tip.
            SkinCareTimeHelper.needShowStandByTip = true
            SkinCareTimeHelper.floatingClickCallback.onClick(null)
            SkinCareTimeHelper.pause()
            SkinCareTimeHelper.needShowStandByTip = false
        }
    }
}
