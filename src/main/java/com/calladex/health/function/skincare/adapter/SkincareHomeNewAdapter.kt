/*
 * Binds a list of skincare articles, together with date separators and an empty placeholder, from
 * SkincareHomeBean rows. For article rows, convert fills the tag, title, subtitle and time, and
 * loads the cover picture through ImageEngine. A tap opens the article page through Router.
 * Removal and the empty state work as in SkincareHomeAdapter: removeItem takes a data index, and
 * showEmpty replaces all rows with one placeholder.
 */
package com.calladex.health.function.skincare.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.function.skincare.model.SkincareHomeBean
import com.calladex.health.function.skincare.model.Skincare
import com.calladex.health.lib.utils.Router

class SkincareHomeNewAdapter(data: MutableList<SkincareHomeBean>) : BaseMultiItemQuickAdapter<SkincareHomeBean,BaseViewHolder>(data),
    LoadMoreModule {

    var onItemClickListener: ((data: Skincare.SkincareData) -> Unit)? = null
    var onItemLongClickListener: ((pos: Int,data: Skincare.SkincareData) -> Unit)? = null

    init {
        addItemType(SkincareHomeBean.TYPE_SEPARATOR, R.layout.adapter_user_index_date)
        // Article rows use their own layout, while separators and the placeholder use the same
        // layouts as the history list.
        addItemType(SkincareHomeBean.TYPE_ITEM, R.layout.item_skin_article)
        addItemType(SkincareHomeBean.TYPE_EMPTY, R.layout.adapter_user_index_emptyview)
    }

    override fun convert(helper: BaseViewHolder, item: SkincareHomeBean) {
        val itemView = helper.itemView
        // Replaces listeners left from a recycled row; long presses are consumed.
        itemView.setOnClickListener {  }
        itemView.setOnLongClickListener { true }
        when(helper.itemViewType){
            SkincareHomeBean.TYPE_ITEM -> {

                // A row typed as an article but without a skinArticleBean stays unfilled after the
                // listener reset.
                val data = item.skinArticleBean ?: return
                itemView.findViewById<TextView>(R.id.tv_tag).text = data.tag
                itemView.findViewById<TextView>(R.id.tv_title).text = data.title
                itemView.findViewById<TextView>(R.id.tv_desc).text = data.subtitle
                ImageEngine.load(itemView.context, data.back_pic, itemView.findViewById<ImageView>(R.id.iv))
                itemView.findViewById<TextView>(R.id.tv_time).text = data.news_time
                // Hide the divider below the last article
                if (helper.layoutPosition - headerLayoutCount == this.data.size - 1){
                    // The check uses the data index. With no headers and five beans, only position
                    // 4 hides its divider, and the else branch shows it again on recycled views.
                    itemView.findViewById<View>(R.id.v_divider).visibility = View.INVISIBLE
                }else{
                    itemView.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
                }
                itemView.setOnClickListener {
                    // The cast needs the list to be inflated with an Activity context; any other
                    // context throws here.
                    Router.navi2webPage(itemView.context as Activity,data)
                }

            }
            SkincareHomeBean.TYPE_SEPARATOR -> {
                itemView.findViewById<TextView>(R.id.tv_date).text = item.title
                itemView.setOnClickListener(null)
                itemView.setOnLongClickListener(null)
            }
            else -> {

            }
        }
    }



    /**
     * pos is a data index and is offset by headerLayoutCount when notified, with a full refresh
     * once the list is empty.
     */
    fun removeItem(pos:Int) {
        data.removeAt(pos)
        if (data.isEmpty()){
            notifyDataSetChanged()
        }else{
            notifyItemRemoved(pos + headerLayoutCount)
        }
    }

    /**
     * Clears all rows, leaving only the TYPE_EMPTY placeholder.
     */
    fun showEmpty() {
        data.clear()
        val homeBean  = SkincareHomeBean(SkincareHomeBean.TYPE_EMPTY)
        data.add(homeBean)
        notifyDataSetChanged()
    }

}
