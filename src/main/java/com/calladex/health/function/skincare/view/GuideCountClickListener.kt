/*
 * Steps the guide overlay through three taps. Progress is stored in the activity's guideCount,
 * which setUpGuide resets to 0 just before installing this listener.
 */
package com.calladex.health.function.skincare.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calladex.health.R

/**
 * 引导2次之后再跳转
 */
internal class GuideCountClickListener(private val setup: GuideSetupAction) : View.OnClickListener {
    private val activity: NewSkinCareHomeActivity get() = setup.activity

    override fun onClick(view: View?) {
        if (activity.findViewById<ImageView>(R.id.iv_guide1).visibility == View.VISIBLE) {
            // Only counted while iv_guide1 is still showing, so the final closing tap does not
            // increment it.
            activity.guideCount += 1
            // Example: from 0, tap one gives 1 and swaps in the second drawable. Tap two gives 2
            // and shows iv_guide2 with the i_know label. Tap three finds iv_guide1 invisible and
            // closes the guide.
            if (activity.guideCount <= 1) {
                activity.findViewById<ImageView>(R.id.iv_guide1)
                        .setImageResource(R.drawable.icon_skin_guide2)
            } else {
                activity.findViewById<ImageView>(R.id.iv_guide1).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.iv_guide2).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_ok).setText(R.string.i_know)
            }
        } else {
            activity.findViewById<FrameLayout>(R.id.fl_guide).visibility = View.GONE
            activity.mPresenter.checkFirmwareUpgrade(activity)
        }
    }
}
