/*
 * Fetches one heart-rate record by id and changes its type, passing results to a
 * HeartRateResultView. The two calls are independent, and update echoes the caller's list position
 * on success.
 */
package com.calladex.health.function.heart_rate.presenter

import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.heart_rate.bean.HeartRateResultBean
import com.calladex.health.function.heart_rate.interfaces.HeartRateResultView
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.model.NormalBean
import com.calladex.health.lib.utils.ToastUtil

class HeartRateResultPresenter : BaseModelPresenter<HeartRateResultView>() {
    fun loadData(id: String) {
        // Unlike update, this subscriber is built without the view's context.
        val subscriber = object : RxSubscriber<HeartRateResultBean>() {
            override fun _onNext(t: HeartRateResultBean) {
                view?.refresh(t)
            }
        }
        view?.addSubscription(ServiceGenerator.apiService.heart_rate_detail(id).compose(RxHelper.handleResult()).subscribeWith(subscriber))

    }

    fun update(id: String, type: String, pos: Int) {
        val subscriber = object : RxSubscriber<NormalBean>(view?.context) {
            override fun _onNext(t: NormalBean) {
                // Only a success status reaches the view; any other status shows the server
                // message as a toast and the view is not told.
                if (t.status == NormalBean.STATUS_SUCCESS) {
                    view?.updateSuccess(pos)
                } else {
                    ToastUtil.show(t.message)
                }
            }
        }

        view?.addSubscription(ServiceGenerator.apiService.heart_rate_update(id, type).compose(RxHelper.handleResult()).subscribeWith(subscriber))
    }
}
