/*
 * Binds CommonModeListBean rows into a numbered list with load-more support. Row taps and delete
 * taps go back to the screen through the two callbacks, each with the row's current position. Only
 * items of type 8 can be swiped open to reach the delete button.
 */
package com.calladex.health.function.skincare.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.CommonModeListBean
import kotlinx.android.synthetic.main.item_skin_common_mode.view.*

class CommonModeListAdapter(
    val itemClick: (Int, CommonModeListBean) -> Unit,
    val itemDeleteClick: (Int , CommonModeListBean) -> Unit
): BaseQuickAdapter<CommonModeListBean, BaseViewHolder>
(R.layout.item_skin_common_mode), LoadMoreModule{
    override fun convert(helper: BaseViewHolder, item: CommonModeListBean) {
        helper.itemView.apply {
            tv_title.text = item.name
            tv_content.text = item.content
            // The number is one-based from the layout position, so position 0 shows "1"; the
            // layout position also counts any header rows.
            tv_num.text = (helper.layoutPosition + 1).toString()
            root.setSwipeEnable(item.type == 8)
            iv_delete.setOnClickListener {
                // The position is read when the tap happens, not when the row is bound, so it
                // follows any moves made after binding.
                itemDeleteClick.invoke(helper.layoutPosition, item)
            }
        }

        // The safe call skips the listener when the layout has no ll_content.
        helper.itemView.ll_content?.setOnClickListener {
            itemClick.invoke(helper.layoutPosition, item)
        }
    }
}
