/*
 * Binds a horizontal strip of week-day cells, each one seventh of a given width, showing a day
 * label and a care or rest text. Selected days draw their borders and text background in the
 * nursing color, and other days in gray with a transparent text background. Neighbouring cells
 * share border lines: every cell draws a left border, only the last shows its right one, and an
 * unselected cell after a selected one recolors its left border. A click passes the cell's WeekDay
 * and current position to the callback.
 */
package com.calladex.health.function.plan.skin.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.lib.utils.FontUtils

class NewWeekPlanAdapter(data: MutableList<NewWeekPlanAdapter.WeekDay>, val width:Int, val callback:(weekDay: WeekDay,position:Int) -> Unit):
    BaseQuickAdapter<NewWeekPlanAdapter.WeekDay,BaseViewHolder>(R.layout.item_nursing_plan_week,data),LoadMoreModule {

    /**
     * Divisor for the cell width, so seven cells fill the given width.
     */
    private val COUNT: Int = 7

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateDefViewHolder(parent, viewType)
    }
    override fun convert(helper: BaseViewHolder, item: WeekDay) {
        val itemView: View = helper.itemView
        // Integer division truncates, so a width of 1080 gives 154 px per cell and leaves 2 px
        // unused.
        val params = ViewGroup.LayoutParams(width / COUNT, ViewGroup.LayoutParams.WRAP_CONTENT)
        helper.itemView.layoutParams = params
        val context: Context = itemView.context
        FontUtils.getInstance().replaceFontToDinMedium(itemView.findViewById<TextView>(R.id.tv_day))
        itemView.findViewById<TextView>(R.id.tv_day).text = item.weekDayStr

        val color = context.resources.getColor(R.color.nursing_color)
        val whiteColor = context.resources.getColor(R.color.white)
        val grayColor =context.resources.getColor(R.color.gray)

        // Only the last cell shows a right border, because each earlier cell's right edge is drawn
        // as the next cell's left border.
        if ((helper.layoutPosition == itemCount - 1)) {
            itemView.findViewById<View>(R.id.v_right).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.v_right).visibility = View.GONE
        }
        // The flag must be non-null here, since !! throws on a null value.
        if (item.isSelected!!) {
            itemView.findViewById<TextView>(R.id.tv_desc).setText(R.string.care1)
            itemView.findViewById<TextView>(R.id.tv_day).setTextColor(color)
            itemView.findViewById<TextView>(R.id.tv_desc).setTextColor(whiteColor)
            itemView.findViewById<View>(R.id.v_left)
                .setBackgroundColor(color)
            itemView.findViewById<View>(R.id.v_top)
                .setBackgroundColor(color)
            itemView.findViewById<View>(R.id.v_right)
                .setBackgroundColor(color)
            itemView.findViewById<View>(R.id.v_bottom)
                .setBackgroundColor(color)

            itemView.findViewById<TextView>(R.id.tv_desc).setBackgroundColor(color)


        } else {
            itemView.findViewById<TextView>(R.id.tv_desc).setText(R.string.rest1)
            itemView.findViewById<TextView>(R.id.tv_day).setTextColor(grayColor)
            itemView.findViewById<TextView>(R.id.tv_desc).setTextColor(grayColor)
            itemView.findViewById<View>(R.id.v_left)
                    .setBackgroundColor(grayColor)
            itemView.findViewById<View>(R.id.v_top)
                    .setBackgroundColor(grayColor)
            itemView.findViewById<View>(R.id.v_right)
                    .setBackgroundColor(grayColor)
            itemView.findViewById<View>(R.id.v_bottom)
                    .setBackgroundColor(grayColor)

            itemView.findViewById<TextView>(R.id.tv_desc).setBackgroundColor(context.resources.getColor(R.color.transparent))
            // The left border of this cell is also the right edge of the previous cell. It takes
            // the highlight color when that cell is selected, so the selected cell looks fully
            // framed. Position 0 has no earlier cell and is skipped.
            if (helper.layoutPosition != 0) {
                val item: WeekDay = getItem(helper.layoutPosition - 1)!!
                if (item.isSelected!!) {
                    itemView.findViewById<View>(R.id.v_left).setBackgroundColor(color)
                }
            }
        }

        // The position is read when the click happens, not when the cell is bound, so it still
        // matches after items shift.
        itemView.setOnClickListener {
            callback.invoke(item,helper.layoutPosition)
        }
    }

    class WeekDay(internal var weekDayStr: String, internal var isSelected:Boolean?);
}
