/*
 * Binds each ExperiencePlanBean.ItemBean to an item_experience_plan row, showing its name. A tap
 * anywhere on the row passes that row's whole item to the caller's itemClick lambda.
 */
package com.calladex.health.function.device

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.device.model.ExperiencePlanBean

class ExperiencePlanAdapter(val itemClick: (ExperiencePlanBean.ItemBean) -> Unit) : BaseQuickAdapter<ExperiencePlanBean.ItemBean, BaseViewHolder>(
    R.layout.item_experience_plan) {
    override fun convert(holder: BaseViewHolder, item: ExperiencePlanBean.ItemBean) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_name).apply {
                text = item.name
            }
            // The listener is replaced on every bind, so a reused row always reports the item it
            // currently shows.
            setOnClickListener {
                itemClick.invoke(item)
            }
        }
    }
}
