/*
 * Receives stock results for the goods' SKUs and opens the specification bottom sheet from them.
 * Each SKU's stock is copied from the matching result, and SKUs with zero stock are moved to the
 * end of the list. The selection is cleared when every SKU is out of stock. The dialog and its
 * listeners are built on the first call only and kept on the activity, while later calls just
 * refresh the SKU adapter. The listeners all reach the activity through this object's activity
 * field.
 */
package com.calladex.health.function.shop.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import solvivan.org.homeba_cn.data.domain.ColorBean

import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.function.shop.model.CheckSumBean
import com.calladex.health.lib.utils.AppUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class GoodsDetailChooseObserver(val activity: GoodsDetailActivity) : Observer<ApiResponse<List<CheckSumBean>>> {
    override fun onChanged(it: ApiResponse<List<CheckSumBean>>?) {
        if (it != null) {
            val checkResult = it.data
            // Collects colors whose matching result reports zero stock; a color with no matching
            // result keeps its old stock and is not collected.
            val disableColor = ArrayList<ColorBean>()
            activity.goods!!.productSku?.forEach { color ->
                checkResult?.forEach { result ->
                    if (result.sku_id == color.id) {
                        color.stock = result.stock
                        if (result.stock == 0) {
                            disableColor.add(color)
                        }
                    }
                }
            }
            activity.goods!!.productSku?.let { productSku ->
                if (productSku.size == disableColor.size) {
                    activity.selectedColor?.isSelected = false
                    activity.selectedColor = null
                    activity.updateSlectedColorAndCount()
                }
                // 无库存的规格排到最后
                productSku.removeAll(disableColor)
                productSku.addAll(disableColor)
            }

            // Building only when null keeps a single dialog whose listeners all hold this
            // observer.
            if (activity.chooseDialog == null) {
                activity.chooseDialog = BottomSheetDialog(activity.context)
                // Back presses and outside taps do not close the sheet; the close icon and a
                // successful add or buy do.
                activity.chooseDialog?.setCanceledOnTouchOutside(false)
                activity.chooseDialog?.setCancelable(false)
                val view = View.inflate(activity.context, R.layout.dialog_choose_goods_specification, null)
                view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(GoodsDetailCloseListener(this))
                ImageEngine.load(activity.context, activity.selectedColor?.c_img, view.findViewById<ImageView>(R.id.iv_cover))
                view.findViewById<RecyclerView>(R.id.gl_color).let { recycler ->
                    recycler.layoutManager = GridLayoutManager(activity.context, 3, RecyclerView.VERTICAL, false)
                    recycler.adapter = GoodsDetailColorAdapter(this, view, R.layout.item_goods_color, activity.goods!!.productSku)
                }
                view.findViewById<TextView>(R.id.tv_price).text = AppUtils.formatMoney(activity.selectedColor?.price)
                // The quantity buttons start disabled while no color is selected.
                view.findViewById<ImageView>(R.id.iv_minus).isEnabled = activity.selectedColor != null
                view.findViewById<ImageView>(R.id.iv_plus).isEnabled = activity.selectedColor != null
                view.findViewById<ImageView>(R.id.iv_minus).setOnClickListener(GoodsDetailMinusListener(this))
                view.findViewById<ImageView>(R.id.iv_plus).setOnClickListener(GoodsDetailPlusListener(this))
                view.findViewById<TextView>(R.id.tv_add2cart).setOnClickListener(GoodsDetailAdd2CartListener(this))
                view.findViewById<TextView>(R.id.tv_buy).setOnClickListener(GoodsDetailBuyListener(this))
                activity.chooseDialog?.setContentView(view)
                activity.chooseDialog?.window?.let { window ->
                    val mDialogBehavior = BottomSheetBehavior.from<View>(window.decorView.findViewById(R.id.design_bottom_sheet))
                    mDialogBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                activity.chooseDialog?.setOnDismissListener(GoodsDetailDismissListener(this))
            } else {
                activity.updateSkuAdapter()
            }
            // Runs on both paths, after the SKU reorder, so the shown selection and count match
            // the current stock.
            activity.updateSlectedColorAndCount()
            activity.chooseDialog?.show()
        }
    }
}
