/*
 * Binds cart line items (cover image, title, variant, price, quantity) into rows, either on their
 * own or nested inside an order row. The type flag only changes divider visibility. A row tap is
 * passed to the optional itemClick callback with the row's position and bean.
 */
package com.calladex.health.function.shop.adapter

import android.view.View

import solvivan.org.homeba_cn.data.domain.CartBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.StringUtil

import kotlinx.android.synthetic.main.item_order_goods.view.*

class OrderGoodsAdapter(val type: Int = 0, val itemClick: ((position: Int, bean: CartBean) -> Unit)? = null) : BaseQuickAdapter<CartBean, BaseViewHolder>(R.layout.item_order_goods), LoadMoreModule {


    override fun convert(helper: BaseViewHolder, item: CartBean) {
        with(helper.itemView) {
            ImageEngine.load(context, item.url, iv_cover, R.drawable.layer_cart_loading)
            tv_title.text = item.product
            tv_color.text = item.sku
            tv_total.text = AppUtils.formatMoney(item.price, true)
            // The singular or plural unit resource is picked by count and then formatted with it.
            // For example, num 3 uses goods_units with 3, and num 1 uses goods_unit with 1.
            tv_count.text = "x " + String.format(StringUtil.getById(if (item.num > 1) R.string.goods_units else R.string.goods_unit), item.num)

            // The order list builds this adapter with type 1, so nested goods rows have no divider
            // of their own.
            if (type == 1) {
                v_divider.visibility = View.GONE
            } else {
                v_divider.visibility = View.VISIBLE
            }
            setOnClickListener {
                // layoutPosition is read when the click happens, not when the row is bound, so it
                // stays current after the list shifts. When itemClick is null the tap does
                // nothing.
                itemClick?.invoke(helper.layoutPosition, item)
            }
        }
    }
}
