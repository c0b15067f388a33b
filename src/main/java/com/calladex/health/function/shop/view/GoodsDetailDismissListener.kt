/*
 * Refreshes the activity's top pictures whenever the specification dialog is dismissed, however it
 * was closed.
 */
package com.calladex.health.function.shop.view

import android.content.DialogInterface

class GoodsDetailDismissListener(private val observer: GoodsDetailChooseObserver) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        observer.activity.updateTopPics()
    }
}
