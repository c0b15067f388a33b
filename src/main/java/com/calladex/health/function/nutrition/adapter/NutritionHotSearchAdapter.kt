/*
 * Shows each YingYangMyOftenBean as a hot-search row with only its name. The safe calls skip the
 * binding silently if the layout has no high_search_item_text view.
 */
package com.calladex.health.function.nutrition.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean

class NutritionHotSearchAdapter(data: MutableList<YingYangMyOftenBean>) : BaseQuickAdapter<YingYangMyOftenBean, BaseViewHolder>(R.layout.high_search_item, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: YingYangMyOftenBean) {
        helper.itemView?.let {
            it.findViewById<TextView>(R.id.high_search_item_text)?.let {
                it.text = item.name
            }
        }
    }
}
