/*
 * Binds article entries to list rows. Each row shows its tag, title, subtitle and news time, and
 * ImageEngine loads back_pic into the image view. A tap on a row hands the bound article to
 * itemCllick. The constructor passes only the layout, so rows come from whatever data is set on
 * the adapter later.
 */
package com.calladex.health.function.skincare.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean

class SkinArticlesAdapter(val itemCllick: (SkinArticleWrapperBean.SkinArticleBean) -> Unit) :
    BaseQuickAdapter<SkinArticleWrapperBean.SkinArticleBean, BaseViewHolder>(
        R.layout.item_skin_article
    ), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SkinArticleWrapperBean.SkinArticleBean) {
        val itemView = holder.itemView
        // TextUtils.isEmpty is true for both null and "", so either one hides the tag label.
        if (TextUtils.isEmpty(item.tag)) {
            itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.VISIBLE
        }
        // The text is set even when the label is hidden, so a recycled row never keeps an older
        // tag.
        itemView.findViewById<TextView>(R.id.tv_tag).text = item.tag
        itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_desc).text = item.subtitle
        ImageEngine.load(itemView.context, item.back_pic, itemView.findViewById<ImageView>(R.id.iv))
        itemView.findViewById<TextView>(R.id.tv_time).text = item.news_time
        // The listener is replaced on every bind, so it always captures the article now shown in
        // this row.
        itemView.setOnClickListener {
            itemCllick.invoke(item)
        }

    }
}
