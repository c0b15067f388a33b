/*
 * Hides the holder's root view when clicked, so a tap removes the card from sight.
 */
package com.calladex.health.function.home.adapter

import android.view.View

class AdvisterCardClickListener(private val holder: MyHealthCardsAdapter.ViewHolder): View.OnClickListener {

    override fun onClick(v: View?) {
        holder.rootView!!.setVisibility(View.GONE)
    }
}
