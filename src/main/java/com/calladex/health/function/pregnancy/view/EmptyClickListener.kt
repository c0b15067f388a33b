/*
 * A shared click listener that accepts clicks and does nothing.
 */
package com.calladex.health.function.pregnancy.view

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
