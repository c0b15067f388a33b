/*
 * Binds collapsible group rows, each holding its own nested RecyclerView of member rows. The
 * header shows name and count, the arrow reflects is_open, and members are filled in only when the
 * group is open. A tap on the header goes to callback1 with the current position and bean. Member
 * clicks go to the shared callback handed to every nested adapter.
 */
package com.calladex.health.function.company_tem.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.company_tem.model.BTHomeItemBean

/**
 * 单位额温主页adapter
 */
class BTemHomeAdapter(
    data: MutableList<BTHomeItemBean>,
    val callback1: (position: Int, bean: BTHomeItemBean) -> Unit,
    val callback: BTemHomeItemAdapter.Callback
) : BaseQuickAdapter<BTHomeItemBean, BaseViewHolder>(
    R.layout.item_btem_home, data
), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BTHomeItemBean) {
        val convertView = helper.itemView

        convertView.findViewById<TextView>(R.id.tv_title).text = "${item.name}(${item.num})"

        val data = item.data
        // A new child adapter and layout manager are created on every bind, so a recycled row
        // never keeps the member list of another group. A closed or data-less group ends up with
        // an empty list.
        val adapter = BTemHomeItemAdapter(mutableListOf(), callback)
        convertView.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        convertView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(convertView.context)

        if (data != null && item.is_open) {
            // A copy of the group's data is handed to the child adapter, which is then the list
            // its divider check measures against.
            adapter.setNewData(data.toMutableList())
        }
        if (item.is_open) {
            convertView.findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.icon_arrow_up)
        } else {
            convertView.findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.icon_arrow_down)
        }
        //点击
        convertView.findViewById<RelativeLayout>(R.id.ll_top).setOnClickListener {
            // Groups whose num is zero ignore taps, so callback1 is never called for them. num
            // must convert to an Int here.
            if (item.num.toInt() == 0) return@setOnClickListener
            // The position is read when the tap happens, not captured at bind time, so it stays
            // correct after items above are inserted or removed.
            callback1(helper.layoutPosition, item)
        }
    }
}
