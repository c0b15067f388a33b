/*
 * Renders the nutrition list of Item rows, using one layout for record rows and another for
 * separator headings. Separator rows show their text, while record rows show kcal, a count and a
 * status word. Taps and long presses are passed to the OnClickListener given to the constructor.
 * removeItem deletes two neighbouring entries from the data and tells the adapter which rows went
 * away.
 */
package com.calladex.health.function.nutrition.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.lib.utils.StringUtil

class NutritionListItemAdapter(list: MutableList<Item>, private var listener: OnClickListener?) :
    BaseMultiItemQuickAdapter<Item, BaseViewHolder>(list), LoadMoreModule {

    init {
        // Each type id must be registered here, or the base adapter has no layout for rows of that
        // type.
        addItemType(Item.TYPE_ITEM, R.layout.adapter_user_index_item)
        addItemType(Item.TYPE_SEPARATOR, R.layout.adapter_user_index_date)
    }

    override fun convert(helper: BaseViewHolder, item: Item) {
        val position = helper.layoutPosition
        val view = helper.itemView
        val type = item.type
        if (type == Item.TYPE_SEPARATOR) {
            val separator = item.separator
            // At position 0, the separator hides v_vertical but keeps its space, because INVISIBLE
            // still reserves it. Every other separator shows it.
            if (position == 0) {
                view.findViewById<View>(R.id.v_vertical).visibility = View.INVISIBLE
            } else {
                view.findViewById<View>(R.id.v_vertical).visibility = View.VISIBLE
            }
            view.findViewById<TextView>(R.id.tv_date).text = separator
        } else if (type == Item.TYPE_ITEM) {
            val nutrition = item.nutrition
            view.findViewById<TextView>(R.id.weight_tv).text = nutrition?.kcal
            // If number is null, the concatenation yields the text "null" plus the suffix. The
            // checks that follow hide that view in that case.
            view.findViewById<TextView>(R.id.status_value_tv).setText(nutrition?.number + StringUtil.getById(R.string.item))
            // The count is visible only when number is neither empty nor "0". For example, "3"
            // shows the count, while "0", "" and null all hide it.
            if (!TextUtils.isEmpty(nutrition?.number)) {
                if (!TextUtils.equals(nutrition!!.number, "0")) {
                    view.findViewById<TextView>(R.id.status_value_tv).visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.status_value_tv).visibility = View.INVISIBLE
                }
            } else {
                view.findViewById<TextView>(R.id.status_value_tv).visibility = View.INVISIBLE
            }
            // A status of 0 maps to surplus_ok and 1 maps to overdose. Any other value, including
            // a null nutrition, shows not_enough.
            view.findViewById<TextView>(R.id.status_unit_tv).setText(
                when (nutrition?.status) {
                    0 -> R.string.surplus_ok
                    1 -> R.string.overdose
                    else -> R.string.not_enough
                }
            )
            view.findViewById<TextView>(R.id.weight_unit_tv).setText(R.string.energy_unit_kcal)
            view.findViewById<ImageView>(R.id.iv_item_icon)
                .setImageResource(R.drawable.icon_purple_eat_tools)
            view.findViewById<TextView>(R.id.tv_label1_name).setText(R.string.surplus_energy)
            view.findViewById<TextView>(R.id.status_tv).setText(R.string.analyse)
            view.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            view.findViewById<TextView>(R.id.unit).visibility = View.GONE
            view.findViewById<TextView>(R.id.status).visibility = View.GONE
            view.findViewById<TextView>(R.id.status_value).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.warn_ll).visibility = View.GONE

            // Both listeners require nutrition to be non-null for record rows. The position passed
            // on long press is the layout position captured at bind time.
            view.setOnClickListener { listener?.onItemClick(nutrition!!) }
            view.setOnLongClickListener {
                listener?.onItemLongClick(nutrition!!, position)
                // Returning true consumes the long press, so no normal click follows it.
                true
            }
        }
    }

    /**
     * Removes the two consecutive data entries at indices position - 1 and position. The second
     * removeAt hits the entry that shifted down into that slot. For example, with position 4, the
     * original indices 3 and 4 are dropped. An emptied list gets a full refresh, and otherwise
     * both rows are reported as removed.
     */
    fun removeItem(position: Int) {
        data.removeAt(position - 1)
        data.removeAt(position - 1)
        if (data.isEmpty())
            notifyDataSetChanged()
        else {
            notifyItemRemoved(position)
            notifyItemRemoved(position - 1)
        }

    }


}
