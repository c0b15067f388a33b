/*
 * Fetches locations near a map position for the map view, keeping at most one request live. The
 * last Disposable is kept in a field, and a new load disposes it first. This means an answer for
 * an old position stops reaching the view once a newer one is requested. lat and lng are echoed
 * back with every refresh.
 */
package com.calladex.health.function.epidemic.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.epidemic.interfaces.EpidemicMapView
import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil
import io.reactivex.disposables.Disposable

class EpidemicMapPresenter : BaseModelPresenter<EpidemicMapView>() {

    /**
     * Holds the latest request; it is also registered with the view through addSubscription.
     */
    var subscribeWith: Disposable? = null
    fun load(lat: String, lng: String) {

        // 取消上一次尚未完成的请求
        if (subscribeWith != null)
            subscribeWith!!.dispose()

        subscribeWith = ServiceGenerator.apiService.getEpidemicList(lat, lng)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<List<EpidemicListBean>>>() {
                    override fun _onNext(t: ApiResponse<List<EpidemicListBean>>) {
                        if (t.status == 1) {
                            // Returns the same lat and lng the request used, so the view can tie
                            // the rows to that position.
                            view.refresh(t.data, lat, lng)
                        } else {
                            view.refresh(null, lat, lng)
                            ToastUtil.show(t.msg)
                        }
                    }

                    override fun _onError(msg: String): Boolean {
                        view.refresh(null, lat, lng)
                        // After the map data is cleared, the base handler decides the return
                        // value.
                        return super._onError(msg)
                    }

                })

        view.addSubscription(subscribeWith)
    }
}
