/*
 * Forwards each click to the navigator, which chooses and opens a skin plan screen.
 */
package com.calladex.health.function.skincare.view

import android.view.View

internal class SkinPlanClickListener(private val go2smart: SkinPlanNavigator) : View.OnClickListener {
    override fun onClick(v: View?) {
        go2smart.openSkinPlan()
    }
}
