/*
 * Click listener that opens TestEarScaleMainActivity through the given SettingFragment's host
 * activity, which must be a BaseAppActivity or the cast throws.
 */
package com.calladex.health.function.setting

import android.view.View

import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.test.ear_scale.TestEarScaleMainActivity

class EarScaleClickListener(private val fragment: SettingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        (fragment.activity as BaseAppActivity).startActivity(TestEarScaleMainActivity::class.java)
    }
}
