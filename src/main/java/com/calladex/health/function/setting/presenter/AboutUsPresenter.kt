/*
 * Fetches the about-us data once per load() call and hands it to the attached view. The Rx
 * subscription is handed to the view, which holds it with its other subscriptions. Only a response
 * with status 1 reaches the view; any other status shows its message as a toast instead.
 */
package com.calladex.health.function.setting.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.setting.interfaces.AboutUsView
import com.calladex.health.function.setting.model.AboutUsBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil

class AboutUsPresenter : BaseModelPresenter<AboutUsView>() {
    fun load() {
        view.addSubscription(ServiceGenerator.apiService.aboutUs()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<AboutUsBean>>(view.context) {

                    override fun _onNext(t: ApiResponse<AboutUsBean>) {
                        // The stream has already passed through RxHelper.handleResult, and this
                        // status check still decides between refreshing the view and showing the
                        // error.
                        if (t.status == 1) {
                            view.refresh(t.data)
                        } else {
                            ToastUtil.show(t.msg)
                        }
                    }
                }))
    }
}
