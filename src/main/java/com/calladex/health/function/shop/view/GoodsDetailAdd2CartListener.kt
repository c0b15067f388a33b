/*
 * Handles the add-to-cart tap in the specification dialog by checking stock for the selected color
 * first; nothing happens while no color is selected.
 */
package com.calladex.health.function.shop.view

import android.view.View

import androidx.lifecycle.Observer

/**
 * 加入购物车
 */
class GoodsDetailAdd2CartListener(private val observer: GoodsDetailChooseObserver) : View.OnClickListener {
    override fun onClick(v: View) {
        if (observer.activity.selectedColor != null) {
            observer.activity.vm.checkStockNum(observer.activity.goodsId, arrayListOf(observer.activity.selectedColor!!)).observe(observer.activity, Observer {
                // A missing response or an empty result list ends here, so the dialog stays open.
                val checkSumBean = it?.data?.firstOrNull() ?: return@Observer
                if (observer.activity.checkStockSum(checkSumBean)) {
                    observer.activity.add2cart()
                    observer.activity.chooseDialog?.dismiss()
                }
            })
        }
    }
}
