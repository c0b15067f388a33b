/*
 * Shows each DeviceInfo in an item_device row with its type and mac, and passes a tapped row's
 * item to the constructor's callback. LoadMoreModule adds the library's load-more support.
 */
package com.calladex.health.test.ear_scale

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.device.model.DeviceInfo

class DeviceListAdapter(val callback: (DeviceInfo) -> Unit) :
    BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.item_device), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: DeviceInfo) {
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tv_name).text = item.type
        // The listener is set again on each bind, so a recycled row reports the item it currently
        // shows.
        itemView.setOnClickListener {
            callback.invoke(item)
        }
        itemView.findViewById<TextView>(R.id.tv_mac).text = item.mac
    }
}
