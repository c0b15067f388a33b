/*
 * Binds one summary row per day. The title comes from cdate, and four figure pairs fill the
 * measured, not measured, abnormal and watch columns. Each pair shows a plain count and a ratio
 * line. The ratio line is a localized prefix followed by the ratio text, and processThanStr makes
 * the ratio part bold.
 */
package com.calladex.health.function.company_tem.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.company_tem.model.BTemHomeBean
import com.calladex.health.lib.utils.StringUtil

/**
 * 额温历史adapter
 */
class BTemHistoryAdapter(data: MutableList<BTemHomeBean>) : BaseQuickAdapter<BTemHomeBean, BaseViewHolder>(
    R.layout.item_btem_history, data
), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BTemHomeBean) {
        val convertView = helper.itemView

        // The prefix is looked up once per bind and reused for all four ratio lines.
        val parseStr = StringUtil.getById(R.string.epidemic_than_prefix)
        convertView.findViewById<TextView>(R.id.tv_title).text = item.cdate
        // The ratio value is appended as given, with no formatting, so any unit such as a percent
        // sign must already be in the bean's text.
        convertView.findViewById<TextView>(R.id.tv_measure_than).text = processThanStr(parseStr, item.measure_than)
        convertView.findViewById<TextView>(R.id.tv_measure_num).text = item.measure_num
        convertView.findViewById<TextView>(R.id.tv_not_than).text = processThanStr(parseStr, item.not_than)
        convertView.findViewById<TextView>(R.id.tv_not_num).text = item.not_num
        convertView.findViewById<TextView>(R.id.tv_abnormal_than).text = processThanStr(parseStr, item.ab_than)
        convertView.findViewById<TextView>(R.id.tv_abnormal_num).text = item.ab_num
        convertView.findViewById<TextView>(R.id.tv_watch_than).text = processThanStr(parseStr, item.watch_than)
        convertView.findViewById<TextView>(R.id.tv_watch_num).text = item.watch_num


        //点击
        convertView.findViewById<LinearLayout>(R.id.ll_detail).setOnClickListener {

        }
    }

    /**
     * 后半部分加粗
     */
    private fun processThanStr(part1: String, part2: String): SpannableStringBuilder {
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(part1).append(part2)
        // Bold starts right after the prefix, so all of part2 is bold.
        // With a 3-character prefix and "12%", all of "12%" is bold.
        stringBuilder.setSpan(StyleSpan(Typeface.BOLD), part1.length, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return stringBuilder
    }
}
