/*
 * Lowers the selected quantity by one, never below 1, and refreshes the shown selection.
 */
package com.calladex.health.function.shop.view

import android.view.View

class GoodsDetailMinusListener(private val observer: GoodsDetailChooseObserver) : View.OnClickListener {
    override fun onClick(v: View) {
        observer.activity.selectedCount--
        if (observer.activity.selectedCount <= 0) {
            observer.activity.selectedCount = 1
        }
        observer.activity.updateSlectedColorAndCount()
    }
}
