/*
 * Raises the selected quantity by one after re-checking the selected color's stock, and refuses
 * the increase with a toast when it would exceed that stock.
 */
package com.calladex.health.function.shop.view

import android.view.View

import androidx.lifecycle.Observer

import com.calladex.health.R
import com.calladex.health.lib.utils.ToastUtil

class GoodsDetailPlusListener(private val observer: GoodsDetailChooseObserver) : View.OnClickListener {
    override fun onClick(v: View) {
        if (observer.activity.selectedColor != null) {
            observer.activity.vm.checkStockNum(observer.activity.goodsId, arrayListOf(observer.activity.selectedColor!!)).observe(observer.activity, Observer {
                // A missing response or an empty result leaves the count unchanged.
                val checkSumBean = it?.data?.firstOrNull() ?: return@Observer
                // The fresh stock is stored on the selected color as well as used as the limit
                // below.
                observer.activity.selectedColor?.stock = checkSumBean.stock
                // The count is raised before comparing; for example, with stock 3, count 3 becomes
                // 4, the toast shows and the count goes back to 3.
                observer.activity.selectedCount++
                if (observer.activity.selectedCount > checkSumBean.stock) {
                    ToastUtil.show(R.string.goods_stock_not_enough1)
                    observer.activity.selectedCount--
                }
                // Runs whether or not the increase was refused.
                observer.activity.updateSlectedColorAndCount()
            })
        }
    }
}
