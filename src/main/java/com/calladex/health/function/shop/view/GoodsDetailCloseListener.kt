/*
 * Closes the specification dialog from its close icon, which also fires the dialog's dismiss
 * listener.
 */
package com.calladex.health.function.shop.view

import android.view.View

class GoodsDetailCloseListener(private val observer: GoodsDetailChooseObserver) : View.OnClickListener {
    override fun onClick(v: View) {
        observer.activity.chooseDialog?.dismiss()
    }
}
