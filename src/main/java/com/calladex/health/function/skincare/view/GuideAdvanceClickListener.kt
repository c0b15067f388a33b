/*
 * Drives the guide's OK button as a two-tap flow. The first tap swaps the first guide image for
 * the second and relabels the button. The next tap hides the overlay and asks the presenter to
 * check firmware.
 */
package com.calladex.health.function.skincare.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calladex.health.R

/**
 * 跳转引导(从肌肤伴侣版本3进入)
 */
internal class GuideAdvanceClickListener(private val setup: GuideSetupAction) : View.OnClickListener {
    private val activity: NewSkinCareHomeActivity get() = setup.activity

    override fun onClick(view: View?) {
        // The step is read from iv_guide1's visibility, which setUpGuide leaves VISIBLE before
        // installing this listener.
        if (activity.findViewById<ImageView>(R.id.iv_guide1).visibility == View.VISIBLE) {
            activity.findViewById<ImageView>(R.id.iv_guide1).visibility = View.INVISIBLE
            activity.findViewById<ImageView>(R.id.iv_guide2).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_ok).setText(R.string.i_know)
        } else {
            activity.findViewById<FrameLayout>(R.id.fl_guide).visibility = View.GONE
            activity.mPresenter.checkFirmwareUpgrade(activity)
        }
    }
}
