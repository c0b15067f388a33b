/*
 * Fetches one care record's details by sid and the number of days until the next care, passing
 * each to the view. load reaches the view null-safely and gives the subscriber the view's context.
 * nextCareDate uses the view directly and acts only on status 1, so other replies produce nothing.
 * Each subscription is registered with the view.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.skincare.model.NextCareBean
import com.calladex.health.function.skincare.model.SkinCareDetail
import com.calladex.health.function.skincare.model.SkinCareDetailView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class SkinCareDetailPresenter : BaseModelPresenter<SkinCareDetailView>() {

    fun load(sid: String) {

        val subscriber = ServiceGenerator.apiService
                .skinCareDetail(sid)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<SkinCareDetail>(view?.context) {
                    override fun _onNext(t: SkinCareDetail) {
                        view?.let {
                            it.refresh(t)
                        }
                    }

                })
        view?.let {
            it.addSubscription(subscriber)
        }
    }

    /**
     * 获取距离下次护理天数
     */
    fun nextCareDate() {
        val subscriber = ServiceGenerator.apiService
                .nextSkinDate()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<NextCareBean>>() {
                    override fun _onNext(t: ApiResponse<NextCareBean>) {
                        if (t.status == 1) {
                            t.data?.let { view.refreshNextCareDay(it) }
                        }
                    }

                })
        view.addSubscription(subscriber)
    }
}
