/*
 * Sends the startSkinClock request for joinPlan. On status 1 it tells the view the join succeeded,
 * and any other status shows the server's message as a toast.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.skincare.interfaces.SkinFirstUseView
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil

class SkinFirstUsePresenter : BaseModelPresenter<SkinFirstUseView>() {


    fun joinPlan() {

        val subscriber = ServiceGenerator.apiService
                .startSkinClock()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<Any?>>() {
                    // SkinNewUserPlanPresenter.restartPlan sends the same request; only the view
                    // callback differs.
                    override fun _onNext(t: ApiResponse<Any?>) {
                        if (t.status == 1) {
                            view.joinPlanSuccess()
                        } else {
                            ToastUtil.show(t.msg)
                        }
                    }

                })
        view.addSubscription(subscriber)

    }
}
