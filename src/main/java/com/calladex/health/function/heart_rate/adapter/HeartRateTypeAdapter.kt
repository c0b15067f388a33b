/*
 * Single-layout list of heart rate measure types. Each row shows msg and takes its selected state
 * from is_selected. A click passes the row's layoutPosition and item to the listener lambda, and
 * the adapter never changes is_selected itself.
 */
package com.calladex.health.function.heart_rate.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.heart_rate.bean.HeartRateMeasureTypeBean
import kotlinx.android.synthetic.main.item_heart_rate_measure_type.view.*

class HeartRateTypeAdapter(
    val listener: (Int, HeartRateMeasureTypeBean) -> Unit
) :
    BaseQuickAdapter<HeartRateMeasureTypeBean, BaseViewHolder>(R.layout.item_heart_rate_measure_type),
    LoadMoreModule {


    override fun convert(helper: BaseViewHolder, item: HeartRateMeasureTypeBean) {
        val view = helper.itemView
        view.tv_value.text=item.msg
        view.tv_value.isSelected=item.is_selected
        view.setOnClickListener {
            listener.invoke(helper.layoutPosition, item)
        }

    }


}
