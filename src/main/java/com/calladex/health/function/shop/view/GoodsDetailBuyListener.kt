/*
 * Handles the buy tap in the specification dialog the same way as add-to-cart, re-checking the
 * selected color's stock before buying and closing the dialog.
 */
package com.calladex.health.function.shop.view

import android.view.View

import androidx.lifecycle.Observer

/**
 * 购买
 */
class GoodsDetailBuyListener(private val observer: GoodsDetailChooseObserver) : View.OnClickListener {
    override fun onClick(v: View) {
        if (observer.activity.selectedColor != null) {
            observer.activity.vm.checkStockNum(observer.activity.goodsId, arrayListOf(observer.activity.selectedColor!!)).observe(observer.activity, Observer {
                val checkSumBean = it?.data?.firstOrNull() ?: return@Observer
                // Unlike the add-to-cart path, the stock check here is passed true.
                if (observer.activity.checkStockSum(checkSumBean, true)) {
                    observer.activity.buy()
                    observer.activity.chooseDialog?.dismiss()
                }
            })
        }
    }
}
