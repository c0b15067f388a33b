/*
 * Handles the overlay-permission answer for the eye-care video screen. When permission is granted,
 * it sets up floating windows and clicks the shrink icon again. When it is refused, it shows a
 * toast saying the permission is needed.
 */
package com.calladex.health.function.skincare.view

import android.widget.ImageView

import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.lib.utils.ToastUtil
import com.lzf.easyfloat.interfaces.OnPermissionResult

class NursingEyeVideoActivityPermissionResult(private val activity: NursingEyeVideoActivity):OnPermissionResult {
    override fun permissionResult(b: Boolean) {
        if (b) {
            HealthApp.initFloating()
            activity.findViewById<ImageView>(R.id.iv_shrink).performClick()
        } else {
            ToastUtil.show(R.string.need_overlay_permission)
        }
    }
}
