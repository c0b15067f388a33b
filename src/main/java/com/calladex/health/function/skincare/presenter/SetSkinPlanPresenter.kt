/*
 * Loads and saves skin care plans through Rx service calls, and hands each subscription to the
 * view with addSubscription. Each response with status 1 goes to a view callback, and any other
 * status only shows the server message as a toast. save and done call the same addSkinPlan
 * endpoint. They differ in the third argument, and done also sends time and is_open.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.skincare.interfaces.SetSkinPlanView
import com.calladex.health.function.skincare.model.SkinPlanWrapperBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil

class SetSkinPlanPresenter : BaseModelPresenter<SetSkinPlanView>() {

    fun load() {
        val subscriber = ServiceGenerator.apiService.getPlanList()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<SkinPlanWrapperBean>>(view.context) {
                    override fun _onNext(t: ApiResponse<SkinPlanWrapperBean>) {
                        if (t.status == 1) view.refresh(t.data)
                        else ToastUtil.show(t.msg)
                    }
                })
        view.addSubscription(subscriber)
    }

    fun save(type: String, plan: String) {
        // The third argument is empty here, and no time or open flag is sent, unlike done below.
        val subscriber = ServiceGenerator.apiService.addSkinPlan(plan, type, "")
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<Any?>>(view.context) {
                    override fun _onNext(t: ApiResponse<Any?>) {
                        // type and plan are echoed back from the arguments rather than read from
                        // the response, whose body is typed Any?.
                        if (t.status == 1) view.saveSuccess(type, plan)
                        else ToastUtil.show(t.msg)
                    }
                })
        view.addSubscription(subscriber)
    }

    fun done(plan: String, type: String, time: String, is_open: String) {
        // Passes "1" in the third position together with time and is_open, and savePlanSuccess
        // then receives is_open unchanged along with type and plan.
        val subscriber = ServiceGenerator.apiService.addSkinPlan(plan, type, "1", time, is_open)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<Any?>>(view.context) {
                    override fun _onNext(t: ApiResponse<Any?>) {
                        if (t.status == 1) view.savePlanSuccess(type, plan, is_open)
                        else ToastUtil.show(t.msg)
                    }
                })
        view.addSubscription(subscriber)
    }
}
