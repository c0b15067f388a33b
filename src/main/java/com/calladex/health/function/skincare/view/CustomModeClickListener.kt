/*
 * Forwards each click it receives to the navigator, which opens the custom mode list screen.
 */
package com.calladex.health.function.skincare.view

import android.view.View

internal class CustomModeClickListener(private val go2custom: CustomModeNavigator) : View.OnClickListener {
    override fun onClick(v: View?) {
        go2custom.openCustomMode()
    }
}
