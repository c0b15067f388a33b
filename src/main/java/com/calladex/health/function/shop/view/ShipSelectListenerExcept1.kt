/*
 * Click handler that marks the clicked view as selected and then clears the selected state of
 * rl_ship1 inside the dialog view.
 */
package com.calladex.health.function.shop.view

import android.view.View
import android.widget.RelativeLayout
import com.calladex.health.R

internal class ShipSelectListenerExcept1(private val dialogView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        v.setSelected(true)
        val rl_ship1 = dialogView.findViewById(R.id.rl_ship1) as RelativeLayout
        rl_ship1.setSelected(false)
    }

}
