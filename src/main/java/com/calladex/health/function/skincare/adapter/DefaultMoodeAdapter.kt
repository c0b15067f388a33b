/*
 * Renders a list of care-mode steps. A row whose itemType is 3 is a summary that shows the total
 * minutes of every item in the adapter. Any other row shows a step with its title, type, image, a
 * collapsible description, and a line giving its minutes and strength. Row views are recycled, so
 * each branch sets the visibility and click listener of every view it uses, undoing whatever the
 * other branch may have left.
 */
package com.calladex.health.function.skincare.adapter

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.function.skincare.model.CareModeItemBean
import com.calladex.health.lib.bluetooth.command.AllKindsCommand
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.widget.DashedLineView

class DefaultMoodeAdapter : BaseQuickAdapter<CareModeItemBean, BaseViewHolder>(R.layout.item_skin_default_mode) {

    override fun convert(holder: BaseViewHolder, item: CareModeItemBean) {
        val itemView = holder.itemView
        // Item type 3 is the summary row showing the total duration
        if (item.itemType == 3) {
            itemView.findViewById<DashedLineView>(R.id.dash_view_bottom).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_subtitle).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
            itemView.findViewById<View>(R.id.divider1).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_strength).visibility = View.GONE
            itemView.findViewById<View>(R.id.v_divider).visibility = View.GONE

            itemView.findViewById<TextView>(R.id.tv_title).text = item.title
            // The empty listener replaces any expand toggle left behind by a recycled step row.
            itemView.setOnClickListener { }

            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.icon_mark_done)

            // The sum covers all of data, including this summary row's own when_long. For example,
            // steps of 5 and 7.5 give 12.5.
            var allMinsNum = 0.0
            data.forEach {
                allMinsNum += it.when_long
            }
            // A whole total is passed as an Int so it prints without a fractional part: a sum of 5
            // and 7 shows as 12, not 12.0.
            itemView.findViewById<TextView>(R.id.tv_title).text = String.format(StringUtil.getById(R.string.total_mins2), if(allMinsNum % 1 == 0.0) allMinsNum.toInt() else allMinsNum)
        } else {
            itemView.findViewById<DashedLineView>(R.id.dash_view_bottom).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_subtitle).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.divider1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_strength).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE

            itemView.findViewById<TextView>(R.id.tv_title).text = item.title
            itemView.findViewById<TextView>(R.id.tv_subtitle).text = item.type
            ImageEngine.load(itemView.context, item.image, itemView.findViewById<ImageView>(R.id.iv_icon))
            // The arrow is reset to point down because the description always starts collapsed
            // when a row is bound.
            itemView.findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.icon_nur_arrow_down)

            // Hiding the description on every bind means an expanded state never carries over to a
            // recycled row.
            itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_desc).text = item.info

            // With no info there is nothing to expand, so the arrow is hidden and a tap does
            // nothing.
            if (TextUtils.isEmpty(item.info)) {
                itemView.findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
                itemView.setOnClickListener { }
            } else {
                itemView.findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
                // The expanded state exists only as the visibility of tv_desc. Each tap flips it
                // and swaps the arrow between down and up.
                itemView.setOnClickListener {
                    val tvDesc = itemView.findViewById<TextView>(R.id.tv_desc)
                    if (tvDesc.visibility == View.VISIBLE) {
                        tvDesc.visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.icon_nur_arrow_down)
                    } else {
                        tvDesc.visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.icon_nur_arrow_up)
                    }
                }
            }

            // Whole minutes drop the decimal and other values print as a Float. So 10.0 becomes
            // "10" and 2.5 becomes "2.5".
            val whenStr = "${if(item.when_long % 1.0 == 0.0) item.when_long.toInt() else item.when_long.toFloat()}"
            // The text reads as minutes, unit, a comma with two spaces, and then the strength
            // label that AllKindsCommand produces from item.strength.
            val strengthStr = "$whenStr${itemView.resources.getString(R.string.minute_unit2)},  ${AllKindsCommand.getStrengthStr(item.strength)}"

            val strSpanBuilder = SpannableStringBuilder()
            strSpanBuilder.append(strengthStr)
            // Only the minute number is bold. The span runs from 0 to the length of whenStr, so
            // for "10" it covers the first two characters.
            strSpanBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, whenStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            itemView.findViewById<TextView>(R.id.tv_strength).text = strSpanBuilder
        }
    }
}
