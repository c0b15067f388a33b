/*
 * Fetches the locations around a coordinate for the list view. Each shown callback ends in
 * view.refresh. It passes the data on status 1, and null on any other status (after which it
 * toasts the message) or on a request error.
 */
package com.calladex.health.function.epidemic.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.epidemic.interfaces.EpidemicListView
import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil

class EpidemicListPresenter : BaseModelPresenter<EpidemicListView>() {

    fun load(lat: String, lng: String) {


        val subscribeWith = ServiceGenerator.apiService.getEpidemicList(lat, lng)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<List<EpidemicListBean>>>() {
                    override fun _onNext(t: ApiResponse<List<EpidemicListBean>>) {
                        if (t.status == 1) {
                            // t.data is passed as it is, so the view may still get null or an
                            // empty list on success.
                            view.refresh(t.data)
                        } else {
                            view.refresh(null)
                            ToastUtil.show(t.msg)
                        }
                    }

                    // Returns true here instead of deferring to the base handler, unlike
                    // EpidemicMapPresenter.
                    override fun _onError(msg: String): Boolean {
                        view.refresh(null)
                        return true
                    }
                })

        // Each call registers a new subscription with the view; earlier requests are not cancelled
        // here.
        view.addSubscription(subscribeWith)
    }
}
