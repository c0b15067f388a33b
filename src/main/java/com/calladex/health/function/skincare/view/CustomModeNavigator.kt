/*
 * Starts the custom mode list activity from the skincare home, whether the object is invoked as a
 * function or openCustomMode is called directly.
 */
package com.calladex.health.function.skincare.view

internal class CustomModeNavigator(private val activity: NewSkinCareHomeActivity) : () -> Unit {
    override fun invoke() {
        openCustomMode()
    }

    fun openCustomMode() {
        activity.startActivity(CommonModeListActivity::class.java)
    }
}
