/*
 * Fetches calendar data through Rx pipelines and hands the results to the attached CalendarView.
 * Each public method builds an RxSubscriber whose _onNext calls the view, runs the request through
 * RxHelper.handleResult and registers the subscription with the view. getCalendarData merges two
 * getData responses before the view sees them. With no view attached, the safe calls drop both the
 * results and the subscriptions.
 */
package com.calladex.health.lib.calender.presenter

import com.calladex.health.config.model.CommonResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.calender.interfaces.CalendarView
import com.calladex.health.lib.calender.model.CalendarDataBean
import com.calladex.health.lib.utils.ToastUtil

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

class CalendarPresenter : BaseModelPresenter<CalendarView>() {

    fun getMatingData() {
        val subscriber = object : RxSubscriber<List<String>>() {

            override fun _onNext(t: List<String>) {
                view?.refreshMatingData(t)
            }
        }
        val subscribeWith = ServiceGenerator.getApiService().getMatingData()
            .compose(RxHelper.handleResult())
            .subscribeWith(subscriber)
        view?.addSubscription(subscribeWith)
    }

    fun getCalendarData() {
        val apiService = ServiceGenerator.getApiService()
        val subscriber = object : RxSubscriber<CalendarDataBean>(view?.getContext()) {

            override fun _onNext(t: CalendarDataBean) {
                view?.refreshCalendarData(t)
            }
        }
        // zip waits for one result from each request, the plain one and the one called with "1";
        // t1 is the base that receives t2's entries.
        val flowable = Flowable.zip(apiService.getData(), apiService.getData("1"), BiFunction<CalendarDataBean, CalendarDataBean, CalendarDataBean> { t1, t2 ->
            //处理空数组
            val list = HashMap<String, MutableList<String>>()
            // putAll copies list references, so the addAll calls below extend the same list
            // objects t1 held.
            t1.list?.let { list.putAll(it) }
            // Ensures all five keys exist, so the list[...] lookups below are non-null.
            list.checkNull("period_1")
            list.checkNull("period_2")
            list.checkNull("period_3")
            list.checkNull("period_4")
            list.checkNull("period_6")
            //处理非空数组
            t2.list?.let {
                val period_1 = it["period_1"]
                val period_2 = it["period_2"]
                val period_3 = it["period_3"]
                val period_4 = it["period_4"]
                val period_6 = it["period_6"]

                // A pair is appended only when both lists have equal size; sizes 2 and 2 append
                // both, while sizes 2 and 3 append neither.
                if (period_1 != null && period_1.size == period_2?.size) {
                    list["period_1"]?.addAll(period_1!!)
                    list["period_2"]?.addAll(period_2!!)
                }
                if (period_3 != null && period_3.size == period_4?.size) {
                    list["period_3"]?.addAll(period_3!!)
                    list["period_4"]?.addAll(period_4!!)
                }
                if (period_6 != null) {
                    list["period_6"]?.addAll(period_6)
                }
                // The merged map replaces t1's list only here; when t2 has no list, t1 keeps its
                // original map without the empty defaults.
                t1.list = list
            }
            return@BiFunction t1

        })

        val subscribeWith = flowable
            .compose(RxHelper.handleResult())
            .subscribeWith(subscriber)
        view?.addSubscription(subscribeWith)
    }

    /**
     * Puts an empty ArrayList under the key when it is missing or mapped to null, and keeps any
     * existing list.
     */
    private fun HashMap<String, MutableList<String>>.checkNull(key : String) {
        if (get(key) == null) put(key, arrayListOf())
    }

    fun save(cdate : String, menses: Int, is_del:Int) {
        val subscriber = object : RxSubscriber<CommonResponse>(view?.getContext()) {

            override fun _onNext(t: CommonResponse) {
                // Only status 1 reaches saveSuccess; any other status shows the server message as
                // a toast.
                if (t.status == 1) {
                    view?.saveSuccess(menses, t)
                } else {
                    ToastUtil.show(t.msg)
                }
            }
        }
        val subscribeWith = ServiceGenerator.getApiService().save(cdate, menses, is_del)
                .compose(RxHelper.handleResult())
                .subscribeWith(subscriber)
        view?.addSubscription(subscribeWith)
    }
}

/**
 * Top-level Int codes 1, 2 and 3, usable by any code that imports this package.
 */
const val MENSES_START = 1
const val MENSES_END = 2
const val MATING = 3
