/*
 * A single tap hides the guide overlay and then asks the presenter to check firmware. It is
 * installed when the guide opens directly on its second image.
 */
package com.calladex.health.function.skincare.view

import android.view.View
import android.widget.FrameLayout
import com.calladex.health.R

/**
 * 关闭引导(其他非肌肤伴侣进入，直接关闭)
 */
internal class GuideDismissAltClickListener(private val setup: GuideSetupAction) : View.OnClickListener {
    private val activity: NewSkinCareHomeActivity get() = setup.activity

    override fun onClick(view: View?) {
        activity.findViewById<FrameLayout>(R.id.fl_guide).visibility = View.GONE
        activity.mPresenter.checkFirmwareUpgrade(activity)
    }
}
