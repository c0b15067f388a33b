/*
 * Handles a click on the video screen's shrink control. With overlay permission, it shrinks the
 * screen into a floating window and passes a callback that leaves for the skin home. Without
 * permission, it first asks for it.
 */
package com.calladex.health.function.skincare.view

import android.view.View

import com.calladex.health.function.skincare.model.SkinCareTimeHelper

class NursingEyeVideoActivitySetListenersClickListener(private val activity: NursingEyeVideoActivity):View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.checkWindowPermission(activity)) {
            //缩小到悬浮窗

            SkinCareTimeHelper.shrink(activity, activity.typeMode, NursingEyeVideoActivityShrinkCallback(activity))
        } else {
            activity.showRequestWindowPermissionDialog(NursingEyeVideoActivityPermissionResult(activity))
        }
    }
}
