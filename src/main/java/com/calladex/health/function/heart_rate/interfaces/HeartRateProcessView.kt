/*
 * Callbacks through which HeartRateProcessPresenter reports an added reading.
 */
package com.calladex.health.function.heart_rate.interfaces

import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.okHttp.model.NormalBean

interface HeartRateProcessView : BaseView{
    fun addSuccess(t: NormalBean)
    /**
     * Receives null when the request errors, instead of a reply whose status is not success.
     */
    fun addFailed(t: NormalBean?)
}
