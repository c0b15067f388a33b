/*
 * Shows a dialog of fixed 500 dp height listing choices the user can toggle, then hands the chosen
 * items back. The caller passes title, subtitle, items and callback through setContent before the
 * dialog is first shown, because onCreate reads them once to fill the views and the list. Taps
 * flip each item's isSelected flag in place, and the done button filters on that flag. The item
 * objects themselves therefore carry the selection state between the list and the callback.
 */
package com.calladex.health.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.ToastUtil

class SetSkinPlanBottomDialog(context: Activity) : Dialog(context, R.style.BottomDialogTheme) {

    private var title: String? = ""
    private var content: String? = ""
    /**
     * The row click handler changes these items in place, so the caller's own ItemBean objects
     * come back with isSelected changed, and showing the dialog again starts from that state.
     */
    private var data: List<ItemBean>? = null
    private var callback: ((List<ItemBean>) -> Unit)? = null

    /**
     * Read on each row tap, so it can be changed at any time; when true, a tap clears every other
     * item before toggling the tapped one.
     */
    var isSingleSelect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View.inflate(context, R.layout.dialog_set_skin_plan, null))
        // setAdapter looks up the RecyclerView, so it must run after setContentView, and it reads
        // data only once, here.
        setAdapter()
        setViewLocation()
        // Outside taps no longer close the dialog; the close icon, the back key or a done tap that
        // passes its check still do.
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_subtitle).text = content

        findViewById<TextView>(R.id.tv_done).setOnClickListener {
            // With no data set, nothing happens and the dialog stays open.
            data?.let {
                val dataChange = it.filter { item ->
                    item.isSelected
                }
                // At least one item must be selected; otherwise a toast is shown and the dialog
                // stays open.
                if (ListUtil.isEmpty(dataChange)) {
                    ToastUtil.show(R.string.choose_type_first)
                    return@setOnClickListener
                }
                // The callback runs after dismissal and receives only the selected items, in their
                // list order.
                dismiss()
                callback?.invoke(dataChange)
            }

        }

    }


    /**
     * Makes the window full width and 500 dp tall, with y set to the screen height in pixels, and
     * applies these attributes through onWindowAttributesChanged.
     */
    private fun setViewLocation() {
        val metrics = context.resources.displayMetrics
        val screenHeight = metrics.heightPixels
        val window = this.window
        val lp = window!!.attributes
        lp.x = 0
        lp.y = screenHeight // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
        lp.height = DensityUtil.dip2px(500f) // 高度
        onWindowAttributesChanged(lp)
    }

    /**
     * Only stores the values, so it must be called before the dialog is first shown, since
     * onCreate is what copies them into the views and the adapter.
     */
    fun setContent(title: String?, content: String?, data: List<ItemBean>, callback: ((List<ItemBean>) -> Unit)?) {
        this.data = data
        this.title = title
        this.content = content
        this.callback = callback
    }

    fun setAdapter() {
        val manager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager

        val adapter = object : BaseQuickAdapter<ItemBean, BaseViewHolder>(R.layout.item_dialog_set_plan), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: ItemBean) {
                val itemView = holder.itemView

                if (itemView != null) {
                    itemView.findViewById<TextView>(R.id.tv_content).text = item.str
                    // Only the last row shows its bottom border, so each boundary between two rows
                    // is drawn once, by the lower row's top view.
                    if (holder.layoutPosition == itemCount - 1) {
                        itemView.findViewById<View>(R.id.v_bottom).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<View>(R.id.v_bottom).visibility = View.GONE
                    }

                    if (item.isSelected) {
                        itemView.findViewById<View>(R.id.v_left).setBackgroundResource(R.color.gold)
                        itemView.findViewById<View>(R.id.v_right).setBackgroundResource(R.color.gold)
                        itemView.findViewById<View>(R.id.v_bottom).setBackgroundResource(R.color.gold)
                        itemView.findViewById<View>(R.id.v_top).setBackgroundResource(R.color.gold)
                        itemView.findViewById<ImageView>(R.id.iv_chosen).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<View>(R.id.v_left).setBackgroundResource(R.color.divider1)
                        itemView.findViewById<View>(R.id.v_right).setBackgroundResource(R.color.divider1)
                        // The lower row's top view draws the boundary, so it turns gold when the
                        // row above is selected; e.g. with rows 0 to 2 and only row 1 selected,
                        // row 1 is fully gold, row 2 gets a gold top, and row 0 keeps the divider
                        // colour.
                        if (holder.layoutPosition != 0 && getItem(holder.layoutPosition - 1).isSelected) {
                            itemView.findViewById<View>(R.id.v_top).setBackgroundResource(R.color.gold)
                        } else {
                            itemView.findViewById<View>(R.id.v_top).setBackgroundResource(R.color.divider1)
                        }
                        itemView.findViewById<View>(R.id.v_bottom).setBackgroundResource(R.color.divider1)
                        itemView.findViewById<ImageView>(R.id.iv_chosen).visibility = View.GONE
                    }

                    itemView.setOnClickListener {
                        if (isSingleSelect) {
                            // Comparison is structural because ItemBean is a data class, so
                            // another item equal to the tapped one in all four fields is skipped
                            // too.
                            data.filter {
                                it != item
                            }.forEach {
                                it.isSelected = false
                            }
                        }
                        // In single-select mode, tapping the selected item turns it off, leaving
                        // nothing selected.
                        item.isSelected = !item.isSelected
                        // The whole list is redrawn, not just this row, because the row below
                        // takes its top border from this item's state and single-select may change
                        // other rows.
                        notifyDataSetChanged()
                    }
                }

            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // The adapter gets a new list holding the same ItemBean objects, so flags toggled in the
        // list are the ones the done button later filters.
        adapter.setNewData(data?.toMutableList())
    }

    /**
     * isSelected is the only mutable field and holds the selection; type and plan pass through to
     * the callback unchanged.
     */
    data class ItemBean(
            val str: String,
            val type: Int = 0,
            val plan: String = "",
            var isSelected: Boolean = false
    )

}
