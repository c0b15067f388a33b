/*
 * Loads one month's care calendar and the care records of one day, and deletes a record. load and
 * loadCareRecords each have their own flag, so a second call is dropped while that method's
 * request is in flight. delete has no such guard. Replies with status 1 go to the view, and other
 * statuses show the server's message as a toast.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.skincare.interfaces.SkinCareCalendarView
import com.calladex.health.function.skincare.model.SkinMonthBean
import com.calladex.health.function.skincare.model.SkinRecordsListBean
import com.calladex.health.function.skincare.model.Skincare
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.OkHttpHelper
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.calladex.health.lib.okHttp.model.NormalBean
import com.calladex.health.lib.utils.ToastUtil

/**
 * Description:护理月历
 */
class SkinCareCalendarPresenter : BaseModelPresenter<SkinCareCalendarView>() {

    /**
     * Keeps a second load from starting while one is in flight. It is cleared in _onNext once a
     * reply arrives, whatever its status, or in onError if the request fails.
     */
    var isRefreshing: Boolean = false

    /**
     * The empty defaults are passed to the API unchanged. The same year and month are handed back
     * to view.refresh with the data, so the view gets the month it asked for alongside the result.
     */
    fun load(year: String = "", month: String = "") {
        if (isRefreshing) return
        isRefreshing = true
        val subscriber = ServiceGenerator.apiService
                .getSkinCalendar(year, month)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<SkinMonthBean>>() {
                    override fun _onNext(t: ApiResponse<SkinMonthBean>) {
                        if (t.status == 1) {
                            // With status 1 but null data the view is not refreshed, yet the flag
                            // below is still cleared.
                            t.data?.let { view.refresh(year, month, it) }
                        } else {
                            ToastUtil.show(t.msg)
                        }
                        isRefreshing = false
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isRefreshing = false
                    }

                })
        view.addSubscription(subscriber)
    }

    /**
     * Unlike isRefreshing, this flag is cleared in onComplete or onError, not in _onNext.
     */
    private var isLoading: Boolean = false
    fun loadCareRecords(date: String) {
        if (isLoading) return
        isLoading = true
        val subscriber = ServiceGenerator.apiService
                .getCareListByDate(date)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<SkinRecordsListBean>>() {
                    override fun _onNext(t: ApiResponse<SkinRecordsListBean>) {
                        if (t.status == 1) {
                            view.refreshCareRecords(t.data?.list ?: emptyList())
                        } else {
                            // A failed status still sends an empty list, so the view replaces
                            // whatever records it was showing.
                            view.refreshCareRecords(emptyList())
                            ToastUtil.show(t.msg)
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        isLoading = false
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isLoading = false
                    }

                })
        view.addSubscription(subscriber)
    }

    /**
     * 删除护理记录
     */
    fun delete(pos: Int, bean: Skincare.SkincareData, type: Int) {

        // This call goes through OkHttpHelper instead of the Rx service, sending the record's sid
        // and the type as skin_version, tagged with TAG. On success the view gets back pos, the
        // list position the caller passed in.
        OkHttpHelper.post(view?.context)
                .host("Health2Skincare/delete")
                .tag(TAG)
                .addParams("sid", bean.sid.toString())
                .addParams("skin_version", type.toString())
                .build(object : CommonCallback<NormalBean>(view?.context) {
                    override fun onSuccess(t: NormalBean) {
                        super.onSuccess(t)
                        view?.let {
                            it.deleteSuccess(pos)
                        }
                    }
                })
    }

}
