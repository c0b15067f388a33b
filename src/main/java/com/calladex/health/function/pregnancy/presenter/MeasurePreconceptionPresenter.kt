/*
 * Sends the bbt string to the server through the shared API service, runs the reply through
 * RxHelper.handleResult and passes the resulting CommonResponse to the view's uploadSuccess.
 */
package com.calladex.health.function.pregnancy.presenter

import com.calladex.health.config.model.CommonResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.pregnancy.interfaces.MeasurePreconceptionView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class MeasurePreconceptionPresenter : BaseModelPresenter<MeasurePreconceptionView>() {

    fun uploadData(bbt: String) {
        val subscriber = ServiceGenerator.apiService.uploadData(bbt)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<CommonResponse>() {
                    override fun _onNext(t: CommonResponse) {
                        view?.uploadSuccess(t)
                    }
                })
        // The subscription is registered only if a view is attached now; a view that is gone when
        // the reply arrives gets no uploadSuccess call.
        view?.addSubscription(subscriber)
    }
}
