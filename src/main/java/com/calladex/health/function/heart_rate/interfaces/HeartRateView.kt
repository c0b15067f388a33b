/*
 * Callbacks HeartRatePresenter drives for the heart-rate home list: panel data, a page of items,
 * and deletions.
 */
package com.calladex.health.function.heart_rate.interfaces

import com.calladex.health.function.heart_rate.bean.HeartRateItemBean
import com.calladex.health.function.heart_rate.bean.HeartRatePanelBean
import com.calladex.health.lib.base.BaseView

interface HeartRateView: BaseView {
    fun refresh(data: HeartRatePanelBean?)
    /**
     * data is true whenever the presenter had no paging cursor or was refreshing.
     */
    fun refresh(data: Boolean, list: MutableList<HeartRateItemBean>?)
    fun deleteSuccess(pos: Int)
}
