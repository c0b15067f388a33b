/*
 * Binds a mixed shop list where each ShopItemBean is shown either as a goods card or as a section
 * title, depending on the holder's view type. onCreateViewHolder registers the two layouts and
 * then lets the base adapter inflate. convert fills the matching layout from the item. A goods
 * card shows the picture, name, formatted price and sold count, shows a tag badge for tag 1 or 2,
 * and opens goods detail when tapped.
 */
package com.calladex.health.function.shop.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.function.shop.model.GoodsListWrapperBean
import com.calladex.health.function.shop.model.ITEM_TYPE_GOODS
import com.calladex.health.function.shop.model.ITEM_TYPE_TITLE
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StringUtil

/**
 * 首页列表
 */

class ShopAdapter : BaseMultiItemQuickAdapter<GoodsListWrapperBean.ShopItemWrapperBean.ShopItemBean, BaseViewHolder>(null) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Both layouts are registered before the base class inflates, so every item type must be
        // one of these two constants.
        addItemType(ITEM_TYPE_GOODS, R.layout.item_shop_item)
        addItemType(ITEM_TYPE_TITLE, R.layout.item_shop_sep)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsListWrapperBean.ShopItemWrapperBean.ShopItemBean) {
        val itemView = holder.itemView
        if (holder.itemViewType == ITEM_TYPE_GOODS) {
            ImageEngine.load(itemView.context, item.pic, itemView.findViewById(R.id.iv) as ImageView)
            (itemView.findViewById(R.id.tv_name) as TextView).text = item.product
            (itemView.findViewById(R.id.tv_price) as TextView).text = AppUtils.formatMoney(item.price, true)
            (itemView.findViewById(R.id.tv_sale) as TextView).text = String.format(StringUtil.getById(R.string.sold_num1), item.sales_volume)
            (itemView.findViewById(R.id.iv_tag) as ImageView).visibility = View.GONE
            // The badge is hidden just above so that a recycled holder never keeps an earlier
            // item's badge. Tag 1 shows the new icon, tag 2 shows the hot icon, and any other
            // value leaves the badge hidden.
            if (item.tag == 1) {
                (itemView.findViewById(R.id.iv_tag) as ImageView).visibility = View.VISIBLE
                (itemView.findViewById(R.id.iv_tag) as ImageView).setImageResource(R.drawable.icon_goods_new)
            } else if (item.tag == 2) {
                (itemView.findViewById(R.id.iv_tag) as ImageView).visibility = View.VISIBLE
                (itemView.findViewById(R.id.iv_tag) as ImageView).setImageResource(R.drawable.icon_goods_hot)
            }

            itemView.setOnClickListener {
                // The cast requires the list to be inflated with an Activity context.
                Router.navigate2goodsDetail(itemView.context as Activity, item.id)
            }
        } else {
            (itemView.findViewById(R.id.tv_title) as TextView).text = item.product
            // Title rows get a listener that does nothing, so tapping them has no effect.
            itemView.setOnClickListener {
            }
        }
    }
}
