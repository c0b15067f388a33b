/*
 * Shows each nutrition search result as a three-column row with name, contains and mass. Rows
 * whose excess flag is "1" get a tinted background and a coloured mass text. Every bind sets all
 * colours and backgrounds in both branches, so a recycled row never keeps the styling of the item
 * it showed before.
 */
package com.calladex.health.function.nutrition.adapter

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.nutrition.model.NutritionSearchResultBean

class SearchResultAdapter(data: MutableList<NutritionSearchResultBean>) : BaseQuickAdapter<NutritionSearchResultBean, BaseViewHolder>(R.layout.item_nutrition_search_result, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: NutritionSearchResultBean) {


        helper.itemView.run {
            this.findViewById<TextView>(R.id.chaxun_item_text1).text = item.name
            this.findViewById<TextView>(R.id.chaxun_item_text2).text = item.contains
            this.findViewById<TextView>(R.id.chaxun_item_text3).text = item.mass
            // Only the exact string "1" takes this branch. Any other value, including null, gets
            // the default styling.
            if (item.excess == "1") { //列表项超过参考值 浅红色
                this.findViewById<LinearLayout>(R.id.chaxun_result_item).setBackgroundColor(Color.parseColor("#f9ebec"))
                this.findViewById<TextView>(R.id.chaxun_item_text3).setTextColor(Color.parseColor("#f5495c"))
                this.findViewById<TextView>(R.id.chaxun_item_text1).setBackgroundColor(Color.parseColor("#f9ebec"))
                this.findViewById<TextView>(R.id.chaxun_item_text2).setBackgroundColor(Color.parseColor("#f9ebec"))
                this.findViewById<TextView>(R.id.chaxun_item_text3).setBackgroundColor(Color.parseColor("#f9ebec"))
            } else { //列表项未超过参考值 白色
                this.findViewById<LinearLayout>(R.id.chaxun_result_item).setBackgroundColor(Color.parseColor("#ffffff"))
                this.findViewById<TextView>(R.id.chaxun_item_text3).setTextColor(Color.parseColor("#7f7989"))
                // In the default case, the three text cells use the drawable shape instead of a
                // flat colour, which replaces any colour left by a highlighted row.
                this.findViewById<TextView>(R.id.chaxun_item_text1).setBackgroundResource(R.drawable.chaxun_result_item_shape)
                this.findViewById<TextView>(R.id.chaxun_item_text2).setBackgroundResource(R.drawable.chaxun_result_item_shape)
                this.findViewById<TextView>(R.id.chaxun_item_text3).setBackgroundResource(R.drawable.chaxun_result_item_shape)
            }
        }

    }
}
