/*
 * Binds a list that mixes date header rows with temperature reading rows, picking each row's
 * layout by its view type. A reading row shows the time, the temperature cut to one decimal, and a
 * label and color taken from its status code 1–5. It also gets a background shape chosen from the
 * types of the rows before and after it. Consecutive readings under one header therefore read as
 * one block with rounded outer corners. A header row only shows its date string.
 */
package com.calladex.health.function.company_tem.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.function.company_tem.model.BTemDetailItemBean
import com.calladex.health.function.company_tem.model.TYPE_ITEM
import com.calladex.health.function.company_tem.model.TYPE_SEPERATOR
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.StringUtil

/**
 * 额温adapter
 */
class BTemDetailAdapter(data: MutableList<BTemDetailItemBean>) :
    BaseMultiItemQuickAdapter<BTemDetailItemBean, BaseViewHolder>(data), LoadMoreModule {


    /**
     * Both view types are registered on every call: TYPE_ITEM is a reading row and TYPE_SEPERATOR
     * is a date header row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        addItemType(TYPE_ITEM, R.layout.adapter_forehead_index_item)
        addItemType(TYPE_SEPERATOR, R.layout.adapter_user_index_date)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(helper: BaseViewHolder, forehead: BTemDetailItemBean) {
        val convertView = helper.itemView
        // The row type is read back from the position, not from the bean, so the branch matches
        // whatever layout this position was inflated with.
        val type = getItemViewType(helper.layoutPosition)

        if (type == TYPE_ITEM) {
            val tem = forehead.data
            // A reading row needs non-null data, and its cdate must be numeric text, otherwise
            // toLong throws. The value is passed to DateUtils.format and shown as hours and
            // minutes.
            convertView.findViewById<TextView>(R.id.tv_time).text = DateUtils.format(tem!!.cdate.toLong(), "HH:mm")
            convertView.findViewById<TextView>(R.id.forehead_unit_tv).text = "℃"
            // The temperature is cut, not rounded, to one decimal: "36.78" gives indexOf 2 and
            // substring(0, 4) = "36.7", while "37" has no dot and becomes "37.0".
            convertView.findViewById<TextView>(R.id.forehead_tv).text = if (tem.centigrade.contains(".")) tem.centigrade.substring(0, tem.centigrade.indexOf(".") + 2) else tem.centigrade + ".0"
            convertView.findViewById<TextView>(R.id.status_tv).text = convertView.context.resources.getString(R.string.temp_status)

            // The tv_desc view is shown only when the app language is Chinese and is removed from
            // the layout otherwise.
            if (LanguageConfig.isChinese()) {
                convertView.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
            } else {
                convertView.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
            }

            val allStatus = tem.status
            var status = ""
            // This default color stays for status 2 and for any code outside 1–5. An unlisted code
            // also leaves the label empty.
            var color = convertView.context.resources.getColor(R.color.text_normal)
            // Code 1 is the low case with a fixed purple. Codes 3, 4 and 5 each use their own
            // label and color resource.
            when (allStatus) {
                1 -> {
                    status = StringUtil.getById(R.string.btem_low)
                    color = Color.parseColor("#7E6BF6")
                }
                2 -> status = StringUtil.getById(R.string.normal)
                3 -> {
                    status = StringUtil.getById(R.string.tab_sign_analyse_text_normal_high1)
                    color = convertView.context.resources.getColor(R.color.temperature_low_high)
                }
                4 -> {
                    status = StringUtil.getById(R.string.tab_sign_analyse_text_normal_high2)
                    color = convertView.context.resources.getColor(R.color.temperature_med_high)
                }
                5 -> {
                    status = StringUtil.getById(R.string.tab_sign_analyse_text_normal_high3)
                    color = convertView.context.resources.getColor(R.color.temperature_high_high)
                }
            }
            convertView.findViewById<TextView>(R.id.status_value_tv).setTextColor(color)
            convertView.findViewById<TextView>(R.id.status_value_tv).text = status


            val drawable: Int
            // The background depends on neighbours. For header, item, item, header, the first item
            // gets arc_top (header before, item after) and the second gets arc_bottom (item
            // before, header after). A lone item between headers gets the fully rounded shape.
            val preType = getItemViewType(helper.layoutPosition - 1)
            // The last row has no next row, so it is treated as if a header followed: round when a
            // header precedes it, bottom arc otherwise.
            if (helper.layoutPosition == data.size - 1) {
                drawable =
                    if (TYPE_SEPERATOR == preType) R.drawable.selector_arc_round else R.drawable.selector_arc_bottom
            } else {
                val nextType = getItemViewType(helper.layoutPosition + 1)
                drawable = if (TYPE_SEPERATOR == preType) {
                    if (TYPE_ITEM == nextType) R.drawable.selector_arc_top else R.drawable.selector_arc_round
                } else {
                    // An item with items on both sides gets no rounded corners, so it joins its
                    // neighbours seamlessly.
                    if (TYPE_ITEM == nextType) R.drawable.selector_no_angle else R.drawable.selector_arc_bottom
                }
            }
            // The chosen drawable id is also stored as the view's tag, right before it is applied
            // as the background.
            convertView.findViewById<LinearLayout>(R.id.ll_content).tag = drawable
            convertView.findViewById<LinearLayout>(R.id.ll_content).setBackgroundResource(drawable)


        } else {
            // A header row only uses the bean's date text, so its data field is never read.
            convertView.findViewById<TextView>(R.id.tv_date).text = forehead.date
        }


    }
}
