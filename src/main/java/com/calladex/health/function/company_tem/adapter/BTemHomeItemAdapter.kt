/*
 * Binds one member row inside a group: name, last measurement time, temperature cut to one
 * decimal, unit and a status badge. Status 1 (normal) hides the badge, 2 (abnormal) is orange, 3
 * (not measured) shows "--" instead of a value, and any other code is treated as watch and shown
 * in red. One color is applied together to the badge, temperature and unit. The detail and measure
 * buttons pass the bean to the Callback supplied by the host.
 */
package com.calladex.health.function.company_tem.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.function.BodyTemperatureConfig
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean
import com.calladex.health.lib.utils.DateUtils

/**
 * 单位额温主页adapter
 */
class BTemHomeItemAdapter(
    data: MutableList<BTHomeItemItemBean>,
    val callback: Callback
) : BaseQuickAdapter<BTHomeItemItemBean, BaseViewHolder>(
    R.layout.item_item_btem_home, data
), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BTHomeItemItemBean) {
        val convertView = helper.itemView

        convertView.findViewById<TextView>(R.id.tv_name).text = item.name
        // The raw status number is written first. Every branch below either replaces it with a
        // label or makes the badge invisible, so it is never actually seen.
        convertView.findViewById<TextView>(R.id.tv_status).text = "${item.status}"
        if (!TextUtils.isEmpty(item.mtime)) {
            // An empty mtime leaves the date blank; otherwise it must be numeric text, formatted
            // as month-day hours:minutes.
            convertView.findViewById<TextView>(R.id.tv_date).text = DateUtils.format(item.mtime.toLong(), "MM-dd HH:mm")
        } else {
            convertView.findViewById<TextView>(R.id.tv_date).text = ""
        }
        // Same one-decimal cut as the detail list: "36.54" becomes "36.5", and "36" becomes
        // "36.0".
        convertView.findViewById<TextView>(R.id.tv_temp).text = if (item.centigrade.contains(".")) item.centigrade.substring(0, item.centigrade.indexOf(".") + 2) else item.centigrade + ".0"
        convertView.findViewById<TextView>(R.id.tv_temp_unit).text = BodyTemperatureConfig.STRING_CELSIUS

        // This gray is kept only by status 3. Every other branch picks its own color.
        var color = Color.parseColor("#8F9294")
        // Visibility is reset on every bind because a recycled view may still be invisible from a
        // status-1 row.
        convertView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
        if (item.status == 3) {//未测量
            convertView.findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_btemp_not)
            convertView.findViewById<TextView>(R.id.tv_status).setText(R.string.not_measure)
            convertView.findViewById<TextView>(R.id.tv_temp).text = "--"
        } else if (item.status == 2) {//异常
            convertView.findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_btemp_abnormal)
            color = Color.parseColor("#F1A64D")
            convertView.findViewById<TextView>(R.id.tv_status).setText(R.string.btem_abnormal)
        } else if (item.status == 1) {//正常
            color = Color.parseColor("#2A2C2E")
            // INVISIBLE, unlike GONE, keeps the badge's space in the layout.
            convertView.findViewById<TextView>(R.id.tv_status).visibility = View.INVISIBLE
        } else {//关注
            convertView.findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_btemp_watch)
            color = Color.parseColor("#F5495C")
            convertView.findViewById<TextView>(R.id.tv_status).setText(R.string.btem_watch1)
        }
        // Setting the color after the branches makes all three views share the color picked for
        // this status.
        convertView.findViewById<TextView>(R.id.tv_status).setTextColor(color)
        convertView.findViewById<TextView>(R.id.tv_temp).setTextColor(color)
        convertView.findViewById<TextView>(R.id.tv_temp_unit).setTextColor(color)

        //最后一个Item隐藏分割线
        if (helper.layoutPosition == data.size - 1) {
            convertView.findViewById<View>(R.id.v_divider).visibility = View.GONE
        } else {
            convertView.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
        }

        //明细
        convertView.findViewById<TextView>(R.id.tv_detail).setOnClickListener {
            callback.toDetail(item)
        }
        //去测量
        convertView.findViewById<TextView>(R.id.tv_measure).setOnClickListener {
            callback.toMeasure(item)
        }
    }

    /**
     * One implementation is passed from BTemHomeAdapter into every nested adapter, so all groups
     * report clicks to the same handler.
     */
    interface Callback {
        fun toMeasure(bean: BTHomeItemItemBean)
        fun toDetail(bean: BTHomeItemItemBean)
    }
}
