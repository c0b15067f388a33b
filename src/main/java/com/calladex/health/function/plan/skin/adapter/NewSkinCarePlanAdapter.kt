package com.calladex.health.function.plan.skin.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.FontUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.isNumber

/**
 * Each cell is sized to one seventh of the given width, so seven days fill one row.
 */
class NewSkinCarePlanAdapter(data: MutableList<WeekDay>, val width:Int): BaseQuickAdapter<WeekDay,BaseViewHolder>(R.layout.item_new_nursing_plan,data),LoadMoreModule {

    private val COUNT: Int = 7
    private val weekDays = ArrayList<Int>().apply {
        add(R.string.mon)
        add(R.string.tues)
        add(R.string.wed)
        add(R.string.thur)
        add(R.string.fri)
        add(R.string.sat)
        add(R.string.sun)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateDefViewHolder(parent, viewType)
    }

    override fun convert(helper: BaseViewHolder, item: WeekDay) {
        val itemView: View = helper.itemView
        // Integer division: a width of 1080 gives 154 px per cell, and the 2 px left over stay
        // unused.
        val params = ViewGroup.LayoutParams(width / COUNT, ViewGroup.LayoutParams.WRAP_CONTENT)
        helper.itemView.layoutParams = params
        val context: Context = itemView.context
        val tvDay = itemView.findViewById<TextView>(R.id.tv_day)
        tvDay.text = item.week

        val color = context.resources.getColor(R.color.nursing_color)
        val whiteColor = context.resources.getColor(R.color.white)
        val grayColor =context.resources.getColor(R.color.gray)

        // Only the last cell shows its right border. Every other cell's right edge is drawn by the
        // next cell's left border, so shared edges are drawn once.
        if ((helper.layoutPosition == itemCount - 1)) {
            itemView.findViewById<View>(R.id.v_right).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.v_right).visibility = View.GONE
        }
        if (item.isSelected()) {
            itemView.findViewById<TextView>(R.id.tv_desc).setText(R.string.care1)
            itemView.findViewById<TextView>(R.id.tv_day).setTextColor(color)
            itemView.findViewById<TextView>(R.id.tv_desc).setTextColor(whiteColor)
            itemView.findViewById<TextView>(R.id.tv_desc).paint.isFakeBoldText = true
            itemView.findViewById<View>(R.id.v_left)
                    .setBackgroundColor(color)
            itemView.findViewById<View>(R.id.v_top)
                    .setBackgroundColor(color)
            itemView.findViewById<View>(R.id.v_right)
                    .setBackgroundColor(color)
            itemView.findViewById<View>(R.id.v_bottom)
                    .setBackgroundColor(color)
            itemView.findViewById<FrameLayout>(R.id.fl_bottom).setBackgroundColor(color)
            itemView.findViewById<TextView>(R.id.tv_month)
                    .setTextColor(color)

            // The first cell has no predecessor. For any other position, position - 1 is in range,
            // so the !! below expects a non-null item.
            if (helper.layoutPosition != 0) {
                val item: WeekDay = getItem(helper.layoutPosition - 1)!!
                if (item.isSelected()) {
                    // When the previous day is also selected, v_left_bottom is shown to join the
                    // two selected cells.
                    itemView.findViewById<View>(R.id.v_left_bottom).visibility = View.VISIBLE
                }else itemView.findViewById<View>(R.id.v_left_bottom).visibility = View.GONE
            } else itemView.findViewById<View>(R.id.v_left_bottom).visibility = View.GONE

        } else {
            itemView.findViewById<TextView>(R.id.tv_desc).setText(R.string.rest1)
            itemView.findViewById<TextView>(R.id.tv_day).setTextColor(grayColor)
            itemView.findViewById<TextView>(R.id.tv_month).setTextColor(grayColor)
            itemView.findViewById<TextView>(R.id.tv_desc).setTextColor(grayColor)
            itemView.findViewById<TextView>(R.id.tv_desc).paint.isFakeBoldText = false
            itemView.findViewById<View>(R.id.v_left)
                    .setBackgroundColor(grayColor)
            itemView.findViewById<View>(R.id.v_top)
                    .setBackgroundColor(grayColor)
            itemView.findViewById<View>(R.id.v_right)
                    .setBackgroundColor(grayColor)
            itemView.findViewById<View>(R.id.v_bottom)
                    .setBackgroundColor(grayColor)
            itemView.findViewById<FrameLayout>(R.id.fl_bottom).setBackgroundColor(context.resources.getColor(R.color.transparent))
            // An unselected cell that follows a selected one paints its left border in the care
            // colour, because that border is the selected cell's right edge.
            if (helper.layoutPosition != 0) {
                val item: WeekDay = getItem(helper.layoutPosition - 1)!!
                if (item.isSelected()) {
                    itemView.findViewById<View>(R.id.v_left).setBackgroundColor(color)
                }
            }
        }

        // Reset on every bind because views are recycled. Otherwise a cell last bound with status
        // 1 would keep its text hidden.
        itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_desc).visibility = View.GONE
        // This runs after the selected branch, so status 3 overrides the text and background set
        // there. Status 1 replaces the text with the check image.
        if (item.status == 3){//跳过
            itemView.findViewById<TextView>(R.id.tv_desc).setText(R.string.skin_plan_toulan)
            itemView.findViewById<TextView>(R.id.tv_desc).setTextColor(Color.WHITE)
            itemView.findViewById<FrameLayout>(R.id.fl_bottom).setBackgroundResource(R.color.divider1)
        }else if (item.status == 1){
            //显示对号
            itemView.findViewById<ImageView>(R.id.iv_desc).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
        }

        // ctime is in seconds and is scaled to milliseconds here.
        itemView.findViewById<TextView>(R.id.tv_month).text = DateUtils.getDayOfMonth(item.ctime.toLong() * 1000)
        // Today's cell shows the this_present string in place of the day number.
        if (DateUtils.isSameDay(item.ctime.toLong(), System.currentTimeMillis()/1000)){
            itemView.findViewById<TextView>(R.id.tv_month).text = StringUtil.getById(R.string.this_present)
        }

        // The font is chosen from the final text, so this must follow both text assignments:
        // digits use DIN Medium, anything else uses the default font.
        if (isNumber(itemView.findViewById<TextView>(R.id.tv_month).text.toString())){
            FontUtils.getInstance().replaceFontToDinMedium(itemView.findViewById<TextView>(R.id.tv_month))
        }else{
            FontUtils.getInstance().replaceFont(itemView.findViewById<TextView>(R.id.tv_month), FontUtils.DEFAULT)
        }
    }
}
