/*
 * Shows each about-us entry as a label and value row, and gives the whole row a click action
 * chosen by the entry's type. The adapter library calls convert for every bind, so each bind sets
 * the color and the listener again on recycled rows.
 */
package com.calladex.health.function.setting.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.setting.model.AboutUsBean
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.putTextIntoClip

import kotlinx.android.synthetic.main.item_about_us.view.*

class AboutUsAdapter : BaseQuickAdapter<AboutUsBean.ItemBean, BaseViewHolder>(R.layout.item_about_us) {
    override fun convert(holder: BaseViewHolder, item: AboutUsBean.ItemBean) {
        with(holder.itemView) {
            tv_name.text = item.name
            tv_value.text = item.detail

            // Type 1 shows the value in the link color and opens it as a web page; any other type
            // shows it gray and copies it.
            if (item.type == 1) {
                tv_value.setTextColor(context.resources.getColor(R.color.text_blue_light))
                setOnClickListener {
                    Router.navi2webPage(context as Activity, "https://" + item.detail)
                }
            } else {
                tv_value.setTextColor(context.resources.getColor(R.color.text_gray_card))
                setOnClickListener {
                    putTextIntoClip(context, tv_value.text.toString())
                    ToastUtil.showShort(R.string.copied)
                }
            }
        }
    }
}
