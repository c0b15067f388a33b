/*
 * Runs after the screen shrinks: it opens the skin-care home, then closes the video screen.
 */
package com.calladex.health.function.skincare.view

import com.calladex.health.lib.utils.Router

class NursingEyeVideoActivityShrinkCallback(private val activity: NursingEyeVideoActivity):()->Unit {
    override fun invoke() {
        Router.navi2skinHome(activity)
        activity.finishActivity()
    }
}
