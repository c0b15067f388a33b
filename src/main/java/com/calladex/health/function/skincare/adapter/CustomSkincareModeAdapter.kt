/*
 * Binds each CustomSkinModel to a row showing its title, a 1-based sequence number and a summary
 * built from its four stage command lists, each turned into a label by Utils.parseCMDListToLabel.
 * A tap on a row reports that row's position to the constructor's callback. LoadMoreModule adds
 * the library's load-more support to the list.
 */
package com.calladex.health.function.skincare.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.CustomSkinModel
import com.calladex.health.lib.bluetooth.util.Utils

class CustomSkincareModeAdapter(data: MutableList<CustomSkinModel>, val callback: (position: Int) -> Unit) :
    BaseQuickAdapter<CustomSkinModel, BaseViewHolder>(R.layout.item_skincare_mode_added, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CustomSkinModel) {
        val itemView = helper.itemView
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = item.title

        val tvNum = itemView.findViewById<TextView>(R.id.tv_num)
        // The layout position is zero-based, so the first row shows 1.
        tvNum.text = (helper.layoutPosition + 1).toString()

        val sb = StringBuilder()
        // Stages A and B form the first line and C and D the second. Each pair is joined with "、",
        // and a line break separates the two lines.
        if (item.stageAModels != null && item.stageAModels.size > 0) {
            sb.append(Utils.parseCMDListToLabel(item.stageAModels))
        }
        if (item.stageBModels != null && item.stageBModels.size > 0) {
            if (sb.isNotEmpty()) sb.append("、")
            sb.append(Utils.parseCMDListToLabel(item.stageBModels))
        }
        if (item.stageCModels != null && item.stageCModels.size > 0) {
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append(Utils.parseCMDListToLabel(item.stageCModels))
        }
        if (item.stageDModels != null && item.stageDModels.size > 0) {
            // D joins C's line with "、" when C has entries. Otherwise D starts the second line
            // only if A or B wrote something, so A plus D gives "A\nD" and D alone gives just "D".
            if (item.stageCModels != null && item.stageCModels.size > 0) sb.append("、") else if (sb.isNotEmpty()) sb.append("\n")
            sb.append(Utils.parseCMDListToLabel(item.stageDModels))
        }

        val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
        tvContent.text = sb.toString()

        itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so it reflects
            // where the row currently sits in the list.
            callback.invoke(helper.layoutPosition)
        }
    }
}
