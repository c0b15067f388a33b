/*
 * Binds each QuickEntrance item's title and icon into a row and forwards a tap on the row to the
 * onClick callback with the row's layout position. Each time a row is bound it also slides up from
 * one screen height below its place, with an overshoot.
 */
package com.calladex.health.function.home.adapter

import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.home.model.QuickEntrance
import com.calladex.health.lib.utils.ScreenUtils

class QuickEntranceAdapter(data: MutableList<QuickEntrance>,
                           val onClick:(position: Int) -> Unit,
): BaseQuickAdapter<QuickEntrance, BaseViewHolder>(R.layout.item_quick_entrance, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: QuickEntrance) {
        helper?.itemView?.run {
            findViewById<TextView>(R.id.tv).setText(item.title)
            findViewById<ImageView>(R.id.iv).setImageResource(item.icon)
            setOnClickListener {
                // The layout position is read when the tap happens rather than when the row is
                // bound, so it matches the row's position at tap time.
                onClick.invoke(helper.layoutPosition)
            }
            //动画
            run {
                translationY = ScreenUtils.getScreenHeight(context).toFloat()
                // Rows enter in pairs because position / 2 is integer division: positions 0 and 1
                // start at once, 2 and 3 after 150 ms, and 4 and 5 after 300 ms.
                animate().setDuration(300).translationY(0f)
                    .setInterpolator(OvershootInterpolator())
                    .setStartDelay(helper.layoutPosition / 2 * 150L)
                    .start()
            }
        }
    }
}
