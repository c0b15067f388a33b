/*
 * Submits one heart-rate reading and tells the view whether it was accepted.
 */
package com.calladex.health.function.heart_rate.presenter

import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.heart_rate.interfaces.HeartRateProcessView
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.model.NormalBean

class HeartRateProcessPresenter : BaseModelPresenter<HeartRateProcessView>() {
    /**
     * The reading is sent as its decimal string, so 72 becomes "72".
     */
    fun add(heart: Int) {
        val subscriber = object : RxSubscriber<NormalBean>(view?.context) {
            override fun _onNext(t: NormalBean) {
                // A reply that arrives with a non-success status still counts as a failure and is
                // passed along so the view can read it.
                if (t.status == NormalBean.STATUS_SUCCESS) {
                    view?.addSuccess(t)
                } else {
                    view?.addFailed(t)
                }
            }

            override fun _onError(msg: String): Boolean {
                // Null marks an error path rather than a server rejection; the base handling still
                // runs and its result is returned.
                view?.addFailed(null)
                return super._onError(msg)
            }
        }
        view?.addSubscription(ServiceGenerator.apiService.heart_rate_add(heart.toString()).compose(RxHelper.handleResult()).subscribeWith(subscriber))
    }
}
