/*
 * Shows only each CommonModeListBean's name in a compact row layout. DraggableModule lets the list
 * reorder the rows by dragging. No clicks are handled here.
 */
package com.calladex.health.function.skincare.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.CommonModeListBean
import kotlinx.android.synthetic.main.item_skin_common_mode_s.view.*

class CommonModeListSimpleAdapter: BaseQuickAdapter<CommonModeListBean, BaseViewHolder>
(R.layout.item_skin_common_mode_s), DraggableModule{
    override fun convert(helper: BaseViewHolder, item: CommonModeListBean) {
        helper.itemView.apply {
            tv_title.text = item.name
        }
    }
}
