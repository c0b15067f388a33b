/*
 * Binds each CanEatListBean into a row that shows its title and at most one of three status
 * labels, and opens a detail screen when the row is tapped. The constructor's flag picks which of
 * the bean's flag_0, flag_2 or flag_3 fields drives the labels, and what text the labels carry.
 * convert copies the chosen field into the shared stage field and then calls FlagChange, which
 * reads it. A tap opens CanEatDetailActivity or CanEatDetailEnActivity, chosen by
 * LanguageConfig.isChinese().
 */
package com.calladex.health.function.nutrition.adapter

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.function.nutrition.model.CanEatListBean
import com.calladex.health.function.nutrition.view.CanEatDetailActivity
import com.calladex.health.function.nutrition.view.CanEatDetailEnActivity
import com.calladex.health.lib.base.activity.BaseAppActivity

/**
 * Only flag values 0, 2 and 3 are handled. With any other value, convert leaves the visibility and
 * text of the three labels as the layout or an earlier bind left them.
 */
class CanEatListAdapter(list: MutableList<CanEatListBean>, val flag: Int) : BaseQuickAdapter<CanEatListBean, BaseViewHolder>(R.layout.can_eat_list_item, list), LoadMoreModule {
    /**
     * Holds the status value of the row being bound. convert writes it just before each FlagChange
     * call, and FlagChange reads it instead of taking a parameter, so the two steps must stay in
     * that order. It is never reset between rows.
     */
    private var stage: String? = null
    override fun convert(helper: BaseViewHolder, item: CanEatListBean) {
        val view = helper.itemView
        val itemView = view
        val can_eat_title = itemView.findViewById<TextView>(R.id.can_eat_title)
        can_eat_title.text = item.title
        // The listener is replaced on every bind, so a recycled row always opens the item it now
        // shows. The launch casts the view's context to BaseAppActivity, so the list must be
        // hosted in one.
        itemView.setOnClickListener {
            if (LanguageConfig.isChinese()){
                val intent = Intent(itemView.context, CanEatDetailActivity::class.java)
                intent.putExtra("flag", flag)
                intent.putExtra("title", item.title)
                intent.putExtra("fid", item.fid)
                (itemView.context as BaseAppActivity).startActivity(intent)
            }else {
                // The English screen gets only title and fid, with no flag extra.
                val intent = Intent(itemView.context, CanEatDetailEnActivity::class.java)
                intent.putExtra("title", item.title)
                intent.putExtra("fid", item.fid)
                (itemView.context as BaseAppActivity).startActivity(intent)
            }
        }
        // Example: with flag 3 and item.flag_3 equal to "1", stage becomes "1", and FlagChange
        // leaves only the shenchi label visible.
        when (flag) {
            0 -> {
                stage = item.flag_0
                FlagChange(itemView)
            }
            3 -> {
                stage = item.flag_3
                FlagChange(itemView)
            }
            2 -> {
                stage = item.flag_2
                FlagChange(itemView)
            }
        }
        // All three labels get the same text, because FlagChange shows at most one of them. Flags
        // 0 and 3 use fixed Chinese literals, while flag 2 uses a string resource.
        when (flag) {
            0 -> {
                itemView.findViewById<TextView>(R.id.can_eat_list_nengchi).text = "备孕"
                itemView.findViewById<TextView>(R.id.can_eat_list_shenchi).text ="备孕"
                itemView.findViewById<TextView>(R.id.can_eat_list_bunengchi).text = "备孕"
            }
            3 -> {
                itemView.findViewById<TextView>(R.id.can_eat_list_nengchi).text ="产后"
                itemView.findViewById<TextView>(R.id.can_eat_list_shenchi).text = "产后"
                itemView.findViewById<TextView>(R.id.can_eat_list_bunengchi).text = "产后"
            }
            2 -> {
                itemView.findViewById<TextView>(R.id.can_eat_list_nengchi).setText(R.string.sport_pregnancy)
                itemView.findViewById<TextView>(R.id.can_eat_list_shenchi).setText(R.string.sport_pregnancy)
                itemView.findViewById<TextView>(R.id.can_eat_list_bunengchi).setText(R.string.sport_pregnancy)
            }
        }
    }

    /**
     * Shows exactly one of the three labels: "0" shows bunengchi, "1" shows shenchi, "2" shows
     * nengchi. Other values, including null, hide all three.
     */
    fun FlagChange(view: View) {
        if (stage == "0") {
            view.findViewById<TextView>(R.id.can_eat_list_nengchi).visibility = View.GONE
            view.findViewById<TextView>(R.id.can_eat_list_shenchi).visibility = View.GONE
            view.findViewById<TextView>(R.id.can_eat_list_bunengchi).visibility = View.VISIBLE
        } else if (stage == "1") {
            view.findViewById<TextView>(R.id.can_eat_list_nengchi).visibility = View.GONE
            view.findViewById<TextView>(R.id.can_eat_list_shenchi).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.can_eat_list_bunengchi).visibility = View.GONE
        } else if (stage == "2") {
            view.findViewById<TextView>(R.id.can_eat_list_nengchi).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.can_eat_list_shenchi).visibility = View.GONE
            view.findViewById<TextView>(R.id.can_eat_list_bunengchi).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.can_eat_list_nengchi).visibility = View.GONE
            view.findViewById<TextView>(R.id.can_eat_list_shenchi).visibility = View.GONE
            view.findViewById<TextView>(R.id.can_eat_list_bunengchi).visibility = View.GONE
        }
    }
}
