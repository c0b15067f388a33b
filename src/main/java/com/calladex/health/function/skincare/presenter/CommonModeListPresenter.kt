/*
 * Presenter for the common care mode list. It wraps three server calls that share one pattern:
 * each request is added to the view's subscriptions, a status of 1 reports success to the view,
 * and any other status shows the server message as a toast.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.skincare.interfaces.CommonModeListView
import com.calladex.health.function.skincare.model.CommonModeListWrapperBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil

class CommonModeListPresenter : BaseModelPresenter<CommonModeListView>() {
    /**
     * The sort string is sent as given; the view hears back only through sortSuccess, because a
     * failure just shows a toast.
     */
    fun save(sort: String) {
        view.addSubscription(ServiceGenerator.getApiService()
                .careModeSort(sort)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<Any?>>() {
                    override fun _onNext(t: ApiResponse<Any?>) {
                        if (t.status == 1) {
                            view.sortSuccess()
                        } else {
                            ToastUtil.show(t.msg)
                        }
                    }
                }))
    }

    fun load() {
        view.addSubscription(ServiceGenerator.getApiService()
                .careModeList()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<CommonModeListWrapperBean>>(view.context) {
                    override fun _onNext(t: ApiResponse<CommonModeListWrapperBean>) {
                        if (t.status == 1) {
                            view.refresh(t.data!!.list!!)
                        } else {
                            // On failure, refresh receives null before the toast, so the view is
                            // still refreshed when loading fails.
                            view.refresh(null)
                            ToastUtil.show(t.msg)
                        }
                    }
                }))
    }

    /**
     * The position is not sent to the server; it is only passed back with the id to deleteSuccess,
     * so the view gets both after a successful delete.
     */
    fun delete(id: String, pos: Int) {
        view.addSubscription(ServiceGenerator.getApiService()
                .delCustomMode(id)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<Any?>>(view.context) {
                    override fun _onNext(t: ApiResponse<Any?>) {
                        if (t.status == 1) {
                            view.deleteSuccess(id, pos)
                        } else {
                            ToastUtil.show(t.msg)
                        }
                    }
                }))
    }
}
