/*
 * Lists heart rate records grouped under date headers, using one layout per item type. convert
 * fills each row from its HeartRateMultiItemBean and forwards clicks and long clicks on records to
 * ItemListener. removeItem deletes a record from data and sends the matching change notifications.
 */
package com.calladex.health.function.heart_rate.adapter

import android.text.TextUtils
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.heart_rate.bean.HeartRateMultiItemBean
import com.calladex.health.function.heart_rate.bean.TYPE_ITEM
import com.calladex.health.function.heart_rate.bean.TYPE_SEPERATOR
import com.calladex.health.lib.utils.DateUtils
import kotlinx.android.synthetic.main.adapter_heart_rate_item.view.*
import kotlinx.android.synthetic.main.adapter_heart_rate_item.view.tv_time
import kotlinx.android.synthetic.main.adapter_user_index_date.view.*

class HeartRateHomeAdapter(data: MutableList<HeartRateMultiItemBean>, val listener: ItemListener)
    : BaseMultiItemQuickAdapter<HeartRateMultiItemBean, BaseViewHolder>(data), LoadMoreModule {

    interface ItemListener {
        fun onItemClick(pos: Int, item: HeartRateMultiItemBean)
        fun onItemLongClick(pos: Int, item: HeartRateMultiItemBean)
    }


    // item type 1 is a date header, item type 2 a heart rate record
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The types are registered before the base class looks up the layout for viewType.
        addItemType(TYPE_SEPERATOR, R.layout.adapter_user_index_date)
        addItemType(TYPE_ITEM, R.layout.adapter_heart_rate_item)
        return super.onCreateViewHolder(parent, viewType)
    }


    override fun convert(helper: BaseViewHolder, item: HeartRateMultiItemBean) {
        val view = helper.itemView
        when (helper.itemViewType) {
            TYPE_SEPERATOR -> {
                view.tv_date.text = item.title
                view.setOnClickListener {
                }
            }
            TYPE_ITEM -> {
                val value=item.item
                // An empty ctime shows a placeholder. Any other value is parsed with toLong, so a
                // non-numeric string throws NumberFormatException. The !! throws if item is null.
                view.tv_time.text = if(TextUtils.isEmpty(value!!.ctime)) "xx:xx" else DateUtils.format(value.ctime.toLong(),"HH:mm")
                view.tv_value.text = value.heart
                view.tv_status.text = value.status
                view.setOnClickListener {
                    listener.onItemClick(helper.layoutPosition, item)
                }
                view.setOnLongClickListener {
                    // The long click subtracts headerLayoutCount, so with one header view, layout
                    // position 3 is reported as 2, while onItemClick passes the raw
                    // layoutPosition.
                    listener.onItemLongClick(helper.layoutPosition-headerLayoutCount, item)
                    true
                }

            }
        }
    }



    // removes the record and also its date header when that header has no records left
    fun removeItem(pos: Int){
        // Here getItemViewType resolves to the adapter, because the list has no such method.
        // Example: for [H, R, H, R, R], removeItem(1) finds a header at 0 and a header at 2, so it
        // leaves [H, R, R]. removeItem(3) finds a record at 4, so only index 3 is removed.
        data.apply {
            val timePos = pos - 1
            if (
                getItemViewType(timePos) == TYPE_SEPERATOR &&
                (pos == size - 1 || getItemViewType(pos + 1) == TYPE_SEPERATOR)
            ) {
                // The record is removed first because it sits after the header; removing timePos
                // first would shift the record down to timePos.
                removeAt(pos)
                removeAt(timePos)
                // When the list becomes empty, a full refresh replaces the per-item notifications.
                if (isEmpty()) {
                    notifyDataSetChanged()
                } else {
                    notifyItemRemoved(pos)
                    notifyItemRemoved(timePos)
                }
            } else {
                removeAt(pos)
                if (isEmpty()) {
                    notifyDataSetChanged()
                } else {
                    notifyItemRemoved(pos)
                }
            }
        }
    }
}
