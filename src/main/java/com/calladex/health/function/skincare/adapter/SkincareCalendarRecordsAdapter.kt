package com.calladex.health.function.skincare.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.Skincare
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.FontUtils

/**
 * Lists skincare session records. Rows alternate background colour by data index, show ctime
 * formatted as "MM/dd HH:mm" and the duration, and take an icon and mode label from the record's
 * type. A tap and a long press forward the bound record to optional listeners, and the long press
 * also passes its data index. removeItem takes that same index to delete a record and redraw the
 * whole list.
 */
class SkincareCalendarRecordsAdapter : BaseQuickAdapter<Skincare.SkincareData, BaseViewHolder>(R.layout.item_skin_calender_record), LoadMoreModule{
    /**
     * While this is null, taps on rows do nothing.
     */
    var onItemClickListener : ((pos: Skincare.SkincareData) -> Unit)? = null
    /**
     * The Int given is the data index, with header rows already subtracted, so it can be passed
     * straight to removeItem.
     */
    var onItemLongClickListener : ((pos: Int, bean: Skincare.SkincareData) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, bean: Skincare.SkincareData) {
        val itemView = helper.itemView
        itemView.setOnClickListener { }
        itemView.setOnLongClickListener{true}
        // Header rows are subtracted so the striping starts at the first record. With one header,
        // the first record is at layoutPosition 1, index 0, and is white; the second is index 1
        // and transparent.
        if ((helper.layoutPosition-headerLayoutCount) % 2 == 1) {
            itemView.findViewById<LinearLayout>(R.id.ll_content).setBackgroundResource(R.color.transparent)
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_content).setBackgroundResource(R.color.white)
        }
        // ctime goes to DateUtils.format as is; only the pattern is chosen here.
        val sTime: String = DateUtils.format(bean.ctime, "MM/dd HH:mm")
        itemView.findViewById<TextView>(R.id.tv_time).text = sTime
        itemView.findViewById<TextView>(R.id.duration_tv).text = bean.`when_long`
        FontUtils.getInstance().replaceFontToDinMedium(itemView.findViewById<TextView>(R.id.tv_time))
        FontUtils.getInstance().replaceFontToDinBold(itemView.findViewById<TextView>(R.id.duration_tv))
        FontUtils.getInstance().replaceFontToDinBold(itemView.findViewById<TextView>(R.id.position_tv))
        setIconAndModeWithType(helper, bean)
        itemView.setOnClickListener {
            onItemClickListener?.invoke(bean)
        }
        itemView.setOnLongClickListener {
            onItemLongClickListener?.invoke(helper.layoutPosition-headerLayoutCount, bean)
            // Returning true consumes the long press, so the tap listener does not also fire for
            // the same gesture.
            true
        }
    }


    /**
     * Maps the numeric type to a drawable and a string resource. The values handled are 1 to 8, 10
     * and 11; 9 and anything else go to the else branch.
     */
    private fun setIconAndModeWithType(holder: BaseViewHolder, data: Skincare.SkincareData) {
        val itemView = holder.itemView
        val iv_icon = itemView.findViewById<ImageView>(R.id.iv_icon)
        val tv_position = holder.itemView.findViewById<TextView>(R.id.position_tv)
        val nursingType: Int = data.`type`.toInt()

        when (nursingType) {
            1->{
                iv_icon.setImageResource(R.drawable.health_beauty_morning)
                tv_position.setText(R.string.morning_nursing_model)
            }
            2->{
                iv_icon.setImageResource(R.drawable.health_smart_suggest)
                tv_position.setText(R.string.smart_suggest)
            }
            3->{
                iv_icon.setImageResource(R.drawable.icon_basic_mode_dark)
                tv_position.setText(R.string.default_mode)
            }
            4->{
                iv_icon.setImageResource(R.drawable.health_beauty_anti_wrinkle)
                tv_position.setText(R.string.nursing_model_wrinkle)
            }
            5->{
                iv_icon.setImageResource(R.drawable.health_beauty_slim)
                tv_position.setText(R.string.nursing_model_sharpface)
            }
            6->{
                iv_icon.setImageResource(R.drawable.health_beauty_white)
                tv_position.setText(R.string.nursing_model_repairskin)
            }
            7->{
                iv_icon.setImageResource(R.drawable.health_beauty_vibe)
                tv_position.setText(R.string.nursing_model_spainput)
            }
            8->{
                iv_icon.setImageResource(R.drawable.health_beauty_self_setting)
                tv_position.setText(R.string.advanced_custom_skin_care)
            }
            10->{
                iv_icon.setImageResource(R.drawable.health_beauty_quick)
                tv_position.setText(R.string.skin_fast_mode)
            }
            11->{
                iv_icon.setImageResource(R.drawable.icon_eye_care_dark)
                tv_position.setText(R.string.eye_care_mode)
            }
            else->{
                // Clearing both views matters because rows are recycled; without it an unknown
                // type would keep the previous record's icon and label.
                iv_icon.setImageDrawable(null)
                tv_position.text = ""
            }
        }
    }

    /**
     * pos is a data index, such as the one handed to the long-press listener, and an index outside
     * the list makes removeAt throw.
     */
    fun removeItem(pos: Int) {
        this.data.removeAt(pos)
        // A full refresh makes every row bind again, so the stripes and the indices captured by
        // the listeners are recomputed after the shift.
        notifyDataSetChanged()
    }
}
