/*
 * Fetches three kinds of data for a NiceTemperatureView: a temperature list, share data and a
 * record for one date. Each method takes the same path: an apiService call, RxHelper.handleResult,
 * then an RxSubscriber whose _onNext forwards the payload to the view, and finally registration of
 * that subscriber through view.addSubscription. The methods share no state and can be called in
 * any order.
 */
package com.calladex.health.function.pregnancy.presenter

import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.pregnancy.interfaces.NiceTemperatureView
import com.calladex.health.function.pregnancy.model.NiceTemperature
import com.calladex.health.function.pregnancy.model.RecordBean
import com.calladex.health.function.pregnancy.model.ShareBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class NiceTemperaturePresenter : BaseModelPresenter<NiceTemperatureView>() {
    /**
     * isBBT only picks which endpoint is called. isMoveLeft never reaches the server and is passed
     * back unchanged with the list to refreshData. When ctime is omitted, the chosen endpoint
     * receives an empty string.
     */
    fun getData(isBBT: Boolean, isMoveLeft: Boolean, ctime: String = "") {
        val api = if (isBBT) {
            ServiceGenerator.apiService.getNiceTemperatureData(ctime)
        } else ServiceGenerator.apiService.getNiceTemperatureDataNormal(ctime)
        val subscriber = api
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<MutableList<NiceTemperature>>(view?.context) {
                    override fun _onNext(t: MutableList<NiceTemperature>) {
                        view?.refreshData(t, isMoveLeft)
                    }
                })
        view?.addSubscription(subscriber)
    }

    fun getShare() {
        val subscriber = ServiceGenerator.apiService.getShareData()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ShareBean>() {
                    override fun _onNext(t: ShareBean) {
                        view?.getShareSuccess(t)
                    }
                })
        view?.addSubscription(subscriber)
    }

    fun getRecordByDate(date: String) {
        val subscriber = ServiceGenerator.apiService.getRecordByDate(date)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<RecordBean>() {
                    override fun _onNext(t: RecordBean) {
                        view?.getRecordSuccess(t)
                    }
                })
        view?.addSubscription(subscriber)
    }
}
