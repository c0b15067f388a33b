/*
 * Reacts to a tap on one color in the SKU grid by checking that color's stock; the selection
 * itself changes later in GoodsDetailStockObserver.
 */
package com.calladex.health.function.shop.view

import android.view.View

import solvivan.org.homeba_cn.data.domain.ColorBean

class GoodsDetailColorClickListener(val adapter: GoodsDetailColorAdapter, val item: ColorBean) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.observer.activity.vm.checkStockNum(adapter.observer.activity.goodsId, arrayListOf(item)).observe(adapter.observer.activity, GoodsDetailStockObserver(this))
    }
}
