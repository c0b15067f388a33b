/*
 * Binds a skincare history list from a flat list of SkincareHomeBean rows of three view types:
 * date separators, session rows and one empty placeholder. The library calls convert for each row
 * as it comes into view. Session rows show a time, duration, mode icon and label, and get click
 * and long-click callbacks that pass the session data to the host. A host deleting a row passes
 * the data index from the long-click callback back to removeItem, and showEmpty swaps the whole
 * list for the placeholder.
 */
package com.calladex.health.function.skincare.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.Skincare
import com.calladex.health.function.skincare.model.SkincareHomeBean
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.FontUtils

class SkincareHomeAdapter(data: MutableList<SkincareHomeBean>) : BaseMultiItemQuickAdapter<SkincareHomeBean,BaseViewHolder>(data),
    LoadMoreModule {

    /**
     * Set by the host to receive the tapped row's session data; while it is null, taps on session
     * rows do nothing.
     */
    var onItemClickListener: ((data: Skincare.SkincareData) -> Unit)? = null
    /**
     * Receives the row's index in the data list, with header views excluded, which is the index
     * removeItem expects, plus its session data.
     */
    var onItemLongClickListener: ((pos: Int,data: Skincare.SkincareData) -> Unit)? = null

    /**
     * Each view type maps to its own layout; a bean whose type is not registered here has no
     * layout to inflate.
     */
    init {
        addItemType(SkincareHomeBean.TYPE_SEPARATOR, R.layout.adapter_user_index_date)
        addItemType(SkincareHomeBean.TYPE_ITEM, R.layout.adapter_skin_user_index_item)
        addItemType(SkincareHomeBean.TYPE_EMPTY, R.layout.adapter_user_index_emptyview)
    }

    override fun convert(helper: BaseViewHolder, item: SkincareHomeBean) {
        val itemView = helper.itemView
        // Rows are recycled, so listeners from an earlier binding are replaced first; the
        // long-click handler returns true so the press is consumed.
        itemView.setOnClickListener {  }
        itemView.setOnLongClickListener { true }
        when(helper.itemViewType){
            SkincareHomeBean.TYPE_ITEM -> {
                // Alternate row backgrounds
                if ((helper.layoutPosition - headerLayoutCount) % 2 == 0){
                    // Parity is taken on the data index, which counts separators too: with one
                    // header, layoutPosition 3 gives index 2 and a transparent row, while index 3
                    // would be white.
                    itemView.findViewById<LinearLayout>(R.id.ll_content).setBackgroundResource(R.color.transparent)
                }else{
                    itemView.findViewById<LinearLayout>(R.id.ll_content).setBackgroundResource(R.color.white)
                }
                // Beans of TYPE_ITEM must carry skincareData; a null here throws.
                val data = item.skincareData!!
                // The pattern gives month/day hour:minute, for example 03/03 09:05.
                val time = DateUtils.format(data.ctime,"MM/dd HH:mm")
                itemView.findViewById<TextView>(R.id.tv_time).text = time
                itemView.findViewById<TextView>(R.id.duration_tv).text = data.when_long
                FontUtils.getInstance().replaceFontToDinMedium(itemView.findViewById<TextView>(R.id.tv_time))
                FontUtils.getInstance().replaceFontToDinBold(itemView.findViewById<TextView>(R.id.duration_tv))
                FontUtils.getInstance().replaceFontToDinBold(itemView.findViewById<TextView>(R.id.position_tv))
                setIconAndModeWithType(helper,data)
                itemView.setOnClickListener {
                    onItemClickListener?.invoke(item.skincareData!!)
                }
                itemView.setOnLongClickListener {
                    // The position is read when the row is pressed and reduced by the header
                    // count, so the host gets the data index.
                    onItemLongClickListener?.invoke(helper.getLayoutPosition() - headerLayoutCount,item.skincareData!!)
                    true
                }
            }
            SkincareHomeBean.TYPE_SEPARATOR -> {
                // Separators show only their title and take no clicks, so the listeners set at the
                // top of convert are cleared.
                itemView.findViewById<TextView>(R.id.tv_date).text = item.title
                itemView.setOnClickListener(null)
                itemView.setOnLongClickListener(null)
            }
            else -> {

            }
        }
    }

    /**
     * Picks the icon and label from the session type: values 1 to 8 each have a pair, and no other
     * value changes either view.
     */
    private fun setIconAndModeWithType(holder: BaseViewHolder, data: Skincare.SkincareData) {
        val iv_icon = holder.itemView.findViewById<ImageView>(R.id.iv_icon)
        val position_tv = holder.itemView.findViewById<TextView>(R.id.position_tv)
        when(data.type.toInt()){
            1 -> {
                iv_icon.setImageResource(R.drawable.health_beauty_morning)
                position_tv.setText(R.string.morning_nursing_model)
            }
            2 -> {
                iv_icon.setImageResource(R.drawable.health_smart_suggest)
                position_tv.setText(R.string.smart_suggest)
            }
            3 -> {
                iv_icon.setImageResource(R.drawable.health_beauty_quick)
                position_tv.setText(R.string.default_mode)
            }
            4 -> {
                iv_icon.setImageResource(R.drawable.health_beauty_anti_wrinkle)
                position_tv.setText(R.string.nursing_model_wrinkle)
            }
            5 -> {
                iv_icon.setImageResource(R.drawable.health_beauty_slim)
                position_tv.setText(R.string.nursing_model_sharpface)
            }
            6 -> {
                iv_icon.setImageResource(R.drawable.health_beauty_white)
                position_tv.setText(R.string.nursing_model_repairskin)
            }
            7 -> {
                iv_icon.setImageResource(R.drawable.health_beauty_vibe)
                position_tv.setText(R.string.nursing_model_spainput)
            }
            8 -> {
                iv_icon.setImageResource(R.drawable.health_beauty_self_setting)
                position_tv.setText(R.string.advanced_custom_skin_care)
            }
        }

    }

    /**
     * pos is a data index, so the removal is announced at pos plus headerLayoutCount; for example,
     * pos 2 with one header notifies position 3. Once the list is empty, a full refresh is used
     * instead.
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
     * Replaces every row with one TYPE_EMPTY bean, which convert binds with only its layout and
     * the no-op listeners.
     */
    fun showEmpty() {
        data.clear()
        val homeBean  = SkincareHomeBean(SkincareHomeBean.TYPE_EMPTY)
        data.add(homeBean)
        notifyDataSetChanged()
    }

}
