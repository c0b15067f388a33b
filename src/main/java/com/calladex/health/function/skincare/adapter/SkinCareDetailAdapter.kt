/*
 * Draws detail entries as a vertical timeline. The row at layoutPosition 0 hides its top dashed
 * connector and all later rows show it, so the line starts below the first entry. Glide loads
 * item.image into the icon, and name and value fill the title and time fields, with the value set
 * in DIN bold.
 */
package com.calladex.health.function.skincare.adapter

import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.SkinCareDetail
import com.calladex.health.lib.utils.FontUtils

class SkinCareDetailAdapter (data: MutableList<SkinCareDetail.DataBeanX>) :
    BaseQuickAdapter<SkinCareDetail.DataBeanX, BaseViewHolder>(R.layout.iteme_skin_care_detail, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SkinCareDetail.DataBeanX) {

        val itemView = helper.itemView
        if (itemView != null) {
            // layoutPosition counts header rows too; with one header, the first data row sits at
            // position 1 and keeps its dash.
            if (helper.layoutPosition == 0) {
                itemView.findViewById<View>(R.id.v_dash_top).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.v_dash_top).visibility = View.VISIBLE
            }
            // The image is loaded again on every bind, so a recycled row shows this item's image
            // rather than the previous one.
            Glide.with(itemView.context).load(item.image)
                .into(itemView.findViewById(R.id.iv))
            itemView.findViewById<TextView>(R.id.tv_title).text = item.name
            itemView.findViewById<TextView>(R.id.tv_time).text = item.value
            FontUtils.getInstance().replaceFontToDinBold(itemView.findViewById(R.id.tv_time))
        }
    }

}
