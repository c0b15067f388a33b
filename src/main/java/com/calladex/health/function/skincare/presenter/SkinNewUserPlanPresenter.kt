/*
 * Loads the plan clock data, closes or copies a clock, and restarts the plan, each through a
 * single request. A reply reaches the view only on status 1; otherwise the server's message is
 * shown as a toast. loadData and closeClock pass the view's context to their subscriber, while
 * restartPlan does not. The methods share no state, and each call registers its own subscription
 * with the view.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.skincare.interfaces.SkinNewUserPlanView
import com.calladex.health.function.skincare.model.SkinClockBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil

class SkinNewUserPlanPresenter : BaseModelPresenter<SkinNewUserPlanView>() {

    fun loadData() {
        val subscriber = ServiceGenerator.apiService
                .getSkinPlanClock()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<SkinClockBean>>(view.context) {
                    override fun _onNext(t: ApiResponse<SkinClockBean>) {
                        if (t.status == 1) {
                            // On status 1 with null data nothing reaches the view.
                            t.data?.let { view.refresh(it) }
                        } else {
                            ToastUtil.show(t.msg)
                        }

                    }

                })
        view.addSubscription(subscriber)
    }

    /**
     * type:3复制计划
     */
    fun closeClock(id: String, type: Int) {
        // type is sent to the server as a string. Only 3 is treated specially here and leads to
        // copySuccess. Any other value, for example 1, ends in closeSuccess.
        val subscriber = ServiceGenerator.apiService
                .closeSkinClock(id, type.toString())
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<Any?>>(view.context) {
                    override fun _onNext(t: ApiResponse<Any?>) {
                        if (t.status == 1) {
                            if (type == 3) {
                                view.copySuccess()
                            } else {
                                view.closeSuccess()
                            }
                        } else {
                            ToastUtil.show(t.msg)
                        }
                    }

                })
        view.addSubscription(subscriber)
    }

    /**
     * 开启计划
     */
    fun restartPlan() {
        // Uses the same startSkinClock request as SkinFirstUsePresenter.joinPlan but reports
        // through restartPlanSuccess.
        val subscriber = ServiceGenerator.apiService
                .startSkinClock()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<Any?>>() {
                    override fun _onNext(t: ApiResponse<Any?>) {
                        if (t.status == 1) {
                            view.restartPlanSuccess()
                        } else {
                            ToastUtil.show(t.msg)
                        }
                    }

                })
        view.addSubscription(subscriber)
    }
}
