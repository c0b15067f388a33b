/*
 * Lists earlier search entries by name, one SearchBean per row.
 */
package com.calladex.health.function.nutrition.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.db.model.nutrition.SearchBean

class SearchHistoryAdapter(data: MutableList<SearchBean>) : BaseQuickAdapter<SearchBean, BaseViewHolder>(R.layout.search_listview_item, data), LoadMoreModule {
    /**
     * An empty data list gives a count of exactly 0. This bypasses the base count, which can
     * include extra rows such as the load-more footer, so nothing at all is drawn.
     */
    override fun getItemCount(): Int {
        return if (data.isEmpty()) 0 else super.getItemCount()
    }

    override fun convert(helper: BaseViewHolder, item: SearchBean) {
        helper.itemView.findViewById<TextView>(R.id.search_Listview_textView).text = item.name
    }
}
