/*
 * Fetches the experience plans for the version_old_code string kept in SPUtil and registers the
 * request with the view through addSubscription. A response with status 1 passes its data to
 * view.refresh; any other status shows the response message as a short toast instead.
 */
package com.calladex.health.function.device.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.device.interfaces.ExperiencePlanView
import com.calladex.health.function.device.model.ExperiencePlanBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.ToastUtil

class ExperiencePlanPresenter : BaseModelPresenter<ExperiencePlanView>() {
    fun load() {
        view.addSubscription(ServiceGenerator.getApiService()
                .experiencePlan(SPUtil.get("object", "version_old_code", "", String::class.java) as String)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<ExperiencePlanBean>>() {
                    override fun _onNext(t: ApiResponse<ExperiencePlanBean>) {
                        if (t.status == 1) {
                            // data can still be null here, and ExperiencePlanActivity.refresh then
                            // does nothing.
                            view.refresh(t.data)
                        } else {
                            ToastUtil.showShort(t.msg)
                        }
                    }
                }))
    }
}
