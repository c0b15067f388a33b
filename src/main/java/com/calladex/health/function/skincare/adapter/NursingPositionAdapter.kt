/*
 * Shows each position as a chip the user can toggle on or off. The item's own status decides the
 * look: 1 gives the checked icon, the highlighted background and dark-yellow text, and any other
 * value gives the add icon and the normal style. A tap flips status on the bound item, redraws
 * that one row and then calls needUpdate, so the owner reads a list that already holds the new
 * state.
 */
package com.calladex.health.function.skincare.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.NursingPositionBean

class NursingPositionAdapter (data: MutableList<NursingPositionBean.PositionInfo>, val needUpdate: () -> Unit) :
    BaseQuickAdapter<NursingPositionBean.PositionInfo, BaseViewHolder>(R.layout.item_nursing_position, data),
    LoadMoreModule {

    interface ItemCheckedCallback{
        fun onItemChecked(position: Int, isChecked: Boolean, info: NursingPositionBean.PositionInfo)
    }

    override fun convert(helper: BaseViewHolder, item: NursingPositionBean.PositionInfo) {
        val itemView = helper.itemView
        if (itemView != null){
            // Only exactly 1 counts as checked; 0 or any other value falls to the default style.
            if (item.status == 1){//选中
                itemView.findViewById<ImageView>(R.id.iv_left).setImageResource(R.drawable.icon_nur_pos_checked)
                itemView.findViewById<FrameLayout>(R.id.root).setBackgroundResource(R.drawable.shape_bg_nur_pos_hil)
                itemView.findViewById<TextView>(R.id.tv).setTextColor(itemView.context.resources.getColor(R.color.dark_yellow))
            }else{//默认
                itemView.findViewById<ImageView>(R.id.iv_left).setImageResource(R.drawable.icon_nur_pos_add)
                itemView.findViewById<FrameLayout>(R.id.root).setBackgroundResource(R.drawable.shape_bg_nur_pos_nor)
                itemView.findViewById<TextView>(R.id.tv).setTextColor(itemView.context.resources.getColor(R.color.text_soft))
            }
            itemView.findViewById<TextView>(R.id.tv).text = item.name
            itemView.setOnClickListener(View.OnClickListener {
                // 1 becomes 0, and every other value (0, 2 and so on) becomes 1, so a tap on an
                // unknown status always selects it.
                item.status = if (item.status == 1)  0  else  1
                // layoutPosition is read when the tap happens, not when the row is bound, so the
                // redraw targets the row's current slot.
                notifyItemChanged(helper.layoutPosition)
                // Called after status and the redraw are set, so the callback sees the updated
                // selection in the shared data list.
                needUpdate.invoke()
            })
        }
    }

}
