package com.calladex.health.function.shop.view

import android.view.View
import android.widget.TextView

import solvivan.org.homeba_cn.data.domain.ColorBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R

/**
 * The SKU grid of the choose dialog. view is the dialog's content, which the stock observer
 * updates when a SKU is picked. A SKU without stock is drawn disabled; a tap on any SKU asks the
 * server for its stock first (GoodsDetailColorClickListener).
 */
class GoodsDetailColorAdapter(val observer: GoodsDetailChooseObserver, val view: View, layoutResId: Int, data: MutableList<ColorBean>?) :
        BaseQuickAdapter<ColorBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ColorBean) {
        val tvColor = holder.itemView.findViewById<TextView>(R.id.tv_color)
        tvColor.text = item.sku
        tvColor.isSelected = item.isSelected
        tvColor.isEnabled = item.stock > 0
        holder.itemView.setOnClickListener(GoodsDetailColorClickListener(this, item))
    }
}
