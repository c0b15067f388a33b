/*
 * Requests the fetal report from the API service, passes it through RxHelper.handleResult and
 * hands each emitted FetalReportBean to the view's refresh.
 */
package com.calladex.health.function.fetal.presenter

import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.fetal.interfaces.FetalReportView
import com.calladex.health.function.fetal.model.FetalReportBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class FetalReportPresenter:BaseModelPresenter<FetalReportView>(){
    fun loadData() {
        // The subscription goes to the view through addSubscription, so the view, not the
        // presenter, holds it.
        view.addSubscription(
                ServiceGenerator.getApiService().fetalReport.compose(RxHelper.handleResult())
                        .subscribeWith(object : RxSubscriber<FetalReportBean?>() {
                            override fun _onNext(t: FetalReportBean?) {
                                view.refresh(t)
                            }
                        }))
    }
}
