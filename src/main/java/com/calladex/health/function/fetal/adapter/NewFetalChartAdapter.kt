/*
 * Binds a fetal history list built from NewFetalChartBean items of two kinds: date separators and
 * measurement records. convert switches on the view type registered in init. A separator shows its
 * date in either a first-row header layout or a normal layout. A record shows status, time, value
 * and a unit chosen by the type passed to the constructor. Taps and long presses on records go to
 * the optional onItemClick and onItemLongClick lambdas, which callers set after construction.
 */
package com.calladex.health.function.fetal.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.fetal.model.NewFetalChartBean
import com.calladex.health.function.fetal.view.TYPE_FETAL_RATE
import com.calladex.health.lib.utils.TimeHelper

class NewFetalChartAdapter(
    val type:Int,
    data: MutableList<NewFetalChartBean>
) :
    BaseMultiItemQuickAdapter<NewFetalChartBean, BaseViewHolder>(data), LoadMoreModule {
    /**
     * Maps each item type to its row layout; the when in convert handles these same two types.
     */
    init {
        addItemType(NewFetalChartBean.TYPE_SEP, R.layout.item_new_fetal_sep)
        addItemType(NewFetalChartBean.TYPE_ITEM, R.layout.item_new_fetal)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: NewFetalChartBean) {
        val itemView = helper.itemView
        val mContext = itemView.context
        val mResources = mContext.resources
        val itemViewType = helper.itemViewType

        when (itemViewType) {
            NewFetalChartBean.TYPE_SEP -> {
                // Subtracting headerLayoutCount gives the position within data, so only the first
                // data row uses the header variant. Example: with one header view, layoutPosition
                // 1 maps to 0 and shows ll_header.
                if (helper.layoutPosition - headerLayoutCount == 0) {
                    itemView.findViewById<LinearLayout>(R.id.ll_header).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_normal).visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_normal).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
                }

                //圆点
                itemView.findViewById<TextView>(R.id.tv_title).setTextColor(mResources.getColor(R.color.nice_fetal_line_color))
                // Both variants are styled and given the date, so whichever one is left visible is
                // filled in.
                itemView.findViewById<TextView>(R.id.tv_title_header).setTextColor(mResources.getColor(R.color.nice_fetal_line_color))
                itemView.findViewById<View>(R.id.v_circle).background = mResources.getDrawable(R.drawable.linear_circle_fetal_bg)
                itemView.findViewById<View>(R.id.v_circle_header).background = mResources.getDrawable(R.drawable.linear_circle_fetal_bg)
                itemView.findViewById<View>(R.id.v_line).setBackgroundResource(R.color.text_blue_light)
                itemView.findViewById<View>(R.id.v_line_header).setBackgroundResource(R.color.text_blue_light)
                itemView.findViewById<TextView>(R.id.tv_title).text = item.date
                itemView.findViewById<TextView>(R.id.tv_title_header).text = item.date

            }
            NewFetalChartBean.TYPE_ITEM -> {
                // item.data!! throws if a record row carries no data.
                item.data!!.let {
                    // Status "1" uses the normal colour, and any other status uses the special
                    // colour for status, value and unit alike.
                    if (it.status.equals("1")) {
                        val color = mResources.getColor(R.color.text_normal)
                        itemView.findViewById<TextView>(R.id.tv_status).setTextColor(color)
                        itemView.findViewById<TextView>(R.id.tv_value).setTextColor(color)
                        itemView.findViewById<TextView>(R.id.tv_unit).setTextColor(color)
                    } else {
                        val color = mResources.getColor(R.color.nice_weight_special_color)
                        itemView.findViewById<TextView>(R.id.tv_status).setTextColor(color)
                        itemView.findViewById<TextView>(R.id.tv_value).setTextColor(color)
                        itemView.findViewById<TextView>(R.id.tv_unit).setTextColor(color)
                    }

                    itemView.findViewById<TextView>(R.id.tv_status).text = it.tip
                    // ctime is a numeric string converted with toInt() before formatting, so
                    // non-numeric text throws.
                    itemView.findViewById<TextView>(R.id.tv_time).text = TimeHelper.getStandardTimeWithDate2(it.ctime.toInt())
                    // Heart-rate lists show the raw result in BPM. Other lists use the per-minute
                    // unit and show ">120" in place of the result when status is "0".
                    if (type == TYPE_FETAL_RATE) {
                        itemView.findViewById<TextView>(R.id.tv_unit).text = "BPM"
                        itemView.findViewById<TextView>(R.id.tv_value).text = it.result
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_unit).setText(R.string.fetal_move_unit_per_minute)
                        if (it.status.equals("0"))
                            itemView.findViewById<TextView>(R.id.tv_value).text = ">120"
                        else
                            itemView.findViewById<TextView>(R.id.tv_value).text = it.result
                    }

                }

                // Listeners are attached again on every bind and replace those left by the row's
                // previous item. Nothing happens while the lambdas are null.
                itemView.setOnClickListener { onItemClick?.invoke(item) }

                // Passes the data position rather than the adapter position, and returns true so
                // the long press is consumed.
                itemView.setOnLongClickListener {
                    onItemLongClick?.invoke(helper.layoutPosition - headerLayoutCount, item)
                    true
                }
            }
        }
    }

    /**
     * Receives the tapped record item.
     */
    var onItemClick: ((NewFetalChartBean) -> Unit)? = null

    /**
     * Receives the data index and the item on a long press.
     */
    var onItemLongClick: ((Int, NewFetalChartBean) -> Unit)? = null
}
