/*
 * A singleton click listener whose handler does nothing when clicked.
 */
package com.calladex.health.function.skincare.view

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
