/*
 * Binds skin care detail entries into a load-more list of rows. Each row shows an image loaded
 * with Glide, a name, a time and a detail text, with a medium DIN font on the time. The first row
 * hides its top dashed line.
 */
package com.calladex.health.function.skincare.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.SkinCareDetail
import com.calladex.health.lib.utils.FontUtils

class NewSkinHomeTopAdapter(data: MutableList<SkinCareDetail.DataBeanX>) :
    BaseQuickAdapter<SkinCareDetail.DataBeanX, BaseViewHolder>(
        R.layout.item_skin_care_top,
        data
    ), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SkinCareDetail.DataBeanX) {
        helper.itemView?.apply {
            // Position 0 hides the top dashed connector and every other row shows it, and both
            // states are set because views are recycled.
            if (helper.layoutPosition==0){
                findViewById<View>(R.id.v_dash_top).visibility=View.GONE
            }else{
                findViewById<View>(R.id.v_dash_top).visibility=View.VISIBLE
            }
            // Glide loads the image into the row's ImageView using the view's context.
            Glide.with(context).load(item.image).into(findViewById<ImageView>(R.id.iv))
            findViewById<TextView>(R.id.tv_title).text = item.name
            findViewById<TextView>(R.id.tv_time).text = item.min
            // Only the time text gets the medium DIN font, and the name and detail keep the
            // layout's font.
            FontUtils.getInstance().replaceFontToDinMedium(findViewById<TextView>(R.id.tv_time))
            findViewById<TextView>(R.id.tv_desc).text = item.detail
        }
    }
}
