/*
 * Returns true for every touch event, marking it consumed so it is not dispatched any further.
 */
package com.calladex.health.function.skincare.view

import android.view.MotionEvent
import android.view.View

internal object GuideTouchBlocker : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
