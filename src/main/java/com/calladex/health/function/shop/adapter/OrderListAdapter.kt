/*
 * Binds each order into a card that nests its goods list, shows the total count and paid amount,
 * and sets a status label with a single action button. The order status picks which callback the
 * button fires: pay, confirm receipt or delete. Taps on nested goods are forwarded to the card's
 * own click, so the whole card reaches itemClick.
 */
package com.calladex.health.function.shop.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import solvivan.org.homeba_cn.data.domain.CartBean

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.shop.model.OrderBean
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.StringUtil

import kotlinx.android.synthetic.main.item_order.view.*

class OrderListAdapter(data: MutableList<OrderBean>, val onBuy: (OrderBean) -> Unit, val onReceive: (OrderBean) -> Unit, val itemClick: (position: Int, bean: OrderBean) -> Unit, val onDelete: (position: Int, bean: OrderBean) -> Unit) : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: OrderBean) {
        // If itemView is null, binding returns early and the row stays unbound.
        with(helper.itemView ?: return) {
            // A new layout manager and nested adapter are created on each bind, so a recycled card
            // never shows goods from an earlier order.
            recycler.layoutManager = LinearLayoutManager(context)
            // A tap on a goods row calls performClick on the order card, which runs the card
            // listener set at the end of convert.
            recycler.adapter = OrderGoodsAdapter(1) { position, cartBean ->
                performClick()
            }.apply {
                // Each order detail is copied into a CartBean so the goods adapter can show it.
                // goods_color becomes the sku line, and goods_num and goods_price become quantity
                // and price.
                setNewData(Stream.of(item.zyDetails).map {
                    CartBean().apply {
                        url = it.url
                        product = it.product
                        sku = it.goods_color
                        num = it.goods_num
                        price = it.goods_price
                    }
                }.collect(Collectors.toList()))
            }

            // The label reads total2, then a space, then the unit text formatted with product_num.
            // The plural resource is used only when product_num is above 1.
            tv_count.text = StringUtil.getById(R.string.total2) + " " + String.format(StringUtil.getById(if (item.product_num > 1) R.string.goods_units else R.string.goods_unit), item.product_num)
            tv_total.text = AppUtils.formatMoney(item.pay_price)

            // Any status not listed here leaves tv_status and tv_action as the previous bind of
            // this view set them.
            when (item.status) {
                2 -> {
                    tv_status.setText(R.string.order_waiting_pay)
                    val buyTxt = StringUtil.getById(R.string.pay_now)
                    tv_action.visibility = View.VISIBLE
                    tv_action.text = buyTxt
                    tv_action.setOnClickListener {
                        onBuy.invoke(item)
                    }
                }
                3 -> {
                    tv_status.setText(R.string.order_waiting_done)
                    val buyTxt = StringUtil.getById(R.string.confirm_received)
                    tv_action.visibility = View.VISIBLE
                    tv_action.text = buyTxt
                    tv_action.setOnClickListener {
                        onReceive.invoke(item)
                    }
                }
                4 -> {//已完成
                    tv_status.setText(R.string.order_done)
                    tv_action.visibility = View.GONE
                    // The listener is cleared as well as the button hidden, so a handler left from
                    // an earlier bind cannot fire.
                    tv_action.setOnClickListener(null)
                }
                // Statuses 5 and 6 are both shown as closed and offer deletion. The click passes
                // the current layout position so the caller can remove that row.
                5, 6 -> {
                    tv_status.setText(R.string.order_closed)
                    tv_action.visibility = View.VISIBLE
                    tv_action.setText(R.string.delete_order)
                    tv_action.setOnClickListener {
                        onDelete.invoke(helper.layoutPosition, item)
                    }
                }
            }

            // This listener is set on every bind. It is also the target of the nested goods rows'
            // performClick.
            setOnClickListener { itemClick.invoke(helper.layoutPosition, item) }
        }
    }
}
