/*
 * Callbacks HeartRateResultPresenter uses to show a fetched record and confirm an update.
 */
package com.calladex.health.function.heart_rate.interfaces

import com.calladex.health.function.heart_rate.bean.HeartRateResultBean
import com.calladex.health.lib.base.BaseView

interface HeartRateResultView: BaseView {
    fun refresh(t:HeartRateResultBean)
    /**
     * pos is echoed unchanged from the update call.
     */
    fun updateSuccess(pos: Int)
}
