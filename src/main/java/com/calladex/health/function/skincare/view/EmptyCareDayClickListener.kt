/*
 * A singleton click listener that ignores every click it receives.
 */
package com.calladex.health.function.skincare.view

import android.view.View

internal object EmptyCareDayClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
