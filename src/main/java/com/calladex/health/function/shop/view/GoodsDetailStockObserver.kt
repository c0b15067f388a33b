/*
 * Applies a color tap once its stock check returns. The color's stock is updated first; a color
 * with zero stock only shows a toast, while any other becomes the single selected color. Selecting
 * resets the quantity to 1 and refreshes the cover image, price, grid and activity selection.
 */
package com.calladex.health.function.shop.view

import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.function.shop.model.CheckSumBean
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.ToastUtil

class GoodsDetailStockObserver(val colorClickListener: GoodsDetailColorClickListener) : Observer<ApiResponse<List<CheckSumBean>>> {
    override fun onChanged(it: ApiResponse<List<CheckSumBean>>?) {
        // Only one color was sent, so only the first result is read; a failed check or empty data
        // leaves the selection as it was.
        val checkSumBean = it?.data?.firstOrNull() ?: return
        colorClickListener.item.stock = checkSumBean.stock
        if (checkSumBean.stock == 0) {
            ToastUtil.show(R.string.goods_stock_not_enough)
        } else {
            // Clearing every item first keeps only one color marked selected in the grid.
            colorClickListener.adapter.data.forEach {
                it.isSelected = false
            }
            colorClickListener.item.isSelected = true
            colorClickListener.adapter.observer.activity.selectedColor = colorClickListener.item
            ImageEngine.load(colorClickListener.adapter.context, colorClickListener.adapter.observer.activity.selectedColor?.c_img, colorClickListener.adapter.view.findViewById<ImageView>(R.id.iv_cover))
            // The quantity restarts at 1 because the old count may exceed the new color's stock.
            colorClickListener.adapter.observer.activity.selectedCount = 1
            colorClickListener.adapter.view.findViewById<TextView>(R.id.tv_price).text = AppUtils.formatMoney(colorClickListener.adapter.observer.activity.selectedColor?.price)
            // notifyDataSetChanged redraws all items so that both the cleared marks and the new
            // selection show.
            colorClickListener.adapter.notifyDataSetChanged()
            colorClickListener.adapter.observer.activity.updateSlectedColorAndCount()
        }
    }
}
