/*
 * Shows the guide overlay on the skincare home. It picks the starting image, button label and
 * OK-button listener from the activity's skin_type, curr_skin_type and a version string stored
 * under version2_old_code. Each branch installs one Guide*ClickListener. That listener reads the
 * activity back through this object's activity property, and its final tap hides the overlay and
 * runs the presenter's firmware check. Invoking the object as a function runs the same setup.
 */
package com.calladex.health.function.skincare.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.StringUtil

internal class GuideSetupAction(val activity: NewSkinCareHomeActivity) : () -> Unit {
    override fun invoke() {
        setUpGuide()
    }

    fun setUpGuide() {
        activity.findViewById<FrameLayout>(R.id.fl_guide).visibility = View.VISIBLE
        // Consuming every touch on the overlay keeps taps from reaching the home screen underneath
        // while the guide is visible.
        activity.findViewById<FrameLayout>(R.id.fl_guide).setOnTouchListener(GuideTouchBlocker)
        // 如果从3跳转过来的
        if (activity.skin_type == 3) {
            // skin_type 3 starts on iv_guide1 with a next-step label. The drawable and listener
            // then depend on curr_skin_type.
            activity.findViewById<ImageView>(R.id.iv_guide1).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.iv_guide2).visibility = View.INVISIBLE
            activity.findViewById<TextView>(R.id.tv_ok).setText(R.string.next_step)
            // 调研整体页面，1，是肌肤伴侣进入
            if (activity.curr_skin_type == 1) {
                activity.findViewById<ImageView>(R.id.iv_guide1)
                        .setImageResource(R.drawable.icon_skin_guide4)
                activity.findViewById<TextView>(R.id.tv_ok)
                        .setOnClickListener(GuideAdvanceClickListener(this))
            } else if (activity.curr_skin_type == 2) {  //2是头皮检测进入
                val oldCode = SPUtil.get("object", "version2_old_code", "", String::class.java)
                if (StringUtil.compareVersion(oldCode!!, "2.0.0.0") >= 0) {
                    activity.findViewById<ImageView>(R.id.iv_guide1)
                            .setImageResource(R.drawable.icon_skin_guide1)
                    // The reset makes GuideCountClickListener's first tap bring the count to 1 and
                    // show the second drawable, not skip ahead.
                    activity.guideCount = 0
                    activity.findViewById<TextView>(R.id.tv_ok)
                            .setOnClickListener(GuideCountClickListener(this))
                } else {    // 老页面
                    activity.findViewById<ImageView>(R.id.iv_guide1)
                            .setImageResource(R.drawable.icon_skin_guide4)
                    activity.findViewById<TextView>(R.id.tv_ok)
                            .setOnClickListener(GuideRetryClickListener(this))
                }
            }
        } else if (activity.skin_type == 2) {
            // For skin_type 2, the same stored version chooses between a next-step guide that
            // starts on the third drawable and a one-tap guide that opens on iv_guide2.
            val oldCode = SPUtil.get("object", "version2_old_code", "", String::class.java)
            if (StringUtil.compareVersion(oldCode!!, "2.0.0.0") >= 0) {
                activity.findViewById<ImageView>(R.id.iv_guide2).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.iv_guide1).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_ok).setText(R.string.next_step)
                activity.findViewById<ImageView>(R.id.iv_guide1)
                        .setImageResource(R.drawable.icon_skin_guide3)

                activity.findViewById<TextView>(R.id.tv_ok).setOnClickListener(GuideNextClickListener(this))
            } else {
                activity.findViewById<ImageView>(R.id.iv_guide1).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.iv_guide2).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_ok).setText(R.string.i_know)
                activity.findViewById<TextView>(R.id.tv_ok).setOnClickListener(GuideDismissClickListener(this))
            }
        } else {
            // Any other skin_type opens directly on the second guide image, with a one-tap close.
            activity.findViewById<ImageView>(R.id.iv_guide1).visibility = View.INVISIBLE
            activity.findViewById<ImageView>(R.id.iv_guide2).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_ok).setText(R.string.i_know)
            activity.findViewById<TextView>(R.id.tv_ok).setOnClickListener(GuideDismissAltClickListener(this))
        }
    }
}
