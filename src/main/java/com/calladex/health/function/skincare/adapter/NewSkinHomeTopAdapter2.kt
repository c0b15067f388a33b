/*
 * Binds skin care detail entries into load-more home cards. Each card shows an icon loaded with
 * Glide, title2 as the name and title as the description. The min text is split into a minutes
 * part and a seconds part, and both parts get a medium DIN font.
 */
package com.calladex.health.function.skincare.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.SkinCareDetail
import com.calladex.health.lib.utils.FontUtils

class NewSkinHomeTopAdapter2(data: MutableList<SkinCareDetail.DataBeanX>) :
    BaseQuickAdapter<SkinCareDetail.DataBeanX, BaseViewHolder>(
        R.layout.item_skin_care_home_top,
        data
    ), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SkinCareDetail.DataBeanX) {
        helper.itemView?.apply {
            Glide.with(context).load(item.image)
                .into(findViewById<ImageView>(R.id.iv_icon))
            findViewById<TextView>(R.id.tv_name).text = item.title2
            findViewById<TextView>(R.id.tv_desc).text = item.title
            // min must be non-null and contain the ’ mark, because the next lines use !! and index
            // 1. For example, "3’20" splits into "3" and "20".
            var itemsTime = item.min?.split("’")
            // The minute mark is added back after split removed it, so "3" shows as 3’.
            findViewById<TextView>(R.id.tv_m).text = itemsTime!![0]+"’"
            // The seconds part takes a double mark, so "20" shows as 20’’.
            findViewById<TextView>(R.id.tv_s).text = itemsTime!![1]+"’’"
            FontUtils.getInstance().replaceFontToDinMedium(findViewById<TextView>(R.id.tv_m))
            FontUtils.getInstance().replaceFontToDinMedium(findViewById<TextView>(R.id.tv_s))
        }
    }
}
