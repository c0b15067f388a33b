/*
 * Click handler that marks the clicked view as selected and then clears the selected state of
 * rl_ship2 inside the dialog view.
 */
package com.calladex.health.function.shop.view

import android.view.View
import android.widget.RelativeLayout
import com.calladex.health.R

internal class ShipSelectListenerExcept2(private val dialogView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        v.setSelected(true)
        val rl_ship2 = dialogView.findViewById(R.id.rl_ship2) as RelativeLayout
        rl_ship2.setSelected(false)
    }

}
