/*
 * Loads preconception data for a PreconceptionView: the first BaseTemperature for the chart, a
 * calendar built from two requests, and the count of undistributed sync records, which can also be
 * cleared. The calendar path zips both replies, merges their date-keyed maps and sorts them by
 * date. It then normalizes each Temperature, replaces the local temperature table with the entries
 * that have a ctime, and returns the first reply carrying the merged list.
 */
package com.calladex.health.function.pregnancy.presenter

import android.text.TextUtils

import com.calladex.health.R
import com.calladex.health.config.model.CommonResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxBus
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.DBHelper
import com.calladex.health.db.model.data.Temperature
import com.calladex.health.function.forehead.model.HideTipsEventBean
import com.calladex.health.function.pregnancy.interfaces.PreconceptionView
import com.calladex.health.function.pregnancy.model.BaseTemperature
import com.calladex.health.function.pregnancy.model.CalendarDataBean
import com.calladex.health.function.pregnancy.model.PreconceptionSyncBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.TimeHelper
import com.calladex.health.lib.utils.ToastUtil

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

import java.util.Collections
import java.util.HashMap

class PreconceptionPresenter : BaseModelPresenter<PreconceptionView>() {

    fun getChartData() {
        val subscriber = ServiceGenerator.apiService.getChartData()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<List<BaseTemperature>>() {
                    override fun _onNext(t: List<BaseTemperature>) {
                        // Only the first element reaches the view, so the reply must hold at least
                        // one item; an empty list throws IndexOutOfBoundsException here.
                        view?.refreshChartData(t[0])
                    }
                })
        view?.addSubscription(subscriber)
    }

    fun getCalendarData(date: String) {
        val list1 = ServiceGenerator.apiService.getCalendarData()
        val list2 = ServiceGenerator.apiService.getCalendarData("1", date)
        // The combiner runs only after both requests emit, so the table is cleared and refilled
        // only when both replies have arrived. An error from either request reaches the subscriber
        // without touching the database.
        val zip = Flowable.zip(list1, list2, BiFunction { t1: CalendarDataBean, t2: CalendarDataBean ->
            // 保存所有当前的数据到数据库
            DBHelper.getTemperatureDao().deleteAll()
            val list = ArrayList<Temperature>()
            val map = HashMap<String, Temperature>()
            // t2 is copied first and t1 second, so for a date key present in both maps the t1
            // Temperature wins.
            if (t2.list != null) {
                map.putAll(t2.list!!)
            }
            if (t1.list != null) {
                map.putAll(t1.list!!)
            }
            val entrys = map.entries.toMutableList()
            // Sorts in ascending order by the yyyy-MM-dd key, so the earliest date comes first;
            // keys with the same parsed time compare equal.
            Collections.sort(entrys, { o1, o2 ->
                val time1 = DateUtils.dateToLong(o1.key, "yyyy-MM-dd")
                val time2 = DateUtils.dateToLong(o2.key, "yyyy-MM-dd")
                if (time1 > time2) {
                    1
                } else if (time1 == time2) 0 else -1
            })
            // 统一处理状态
            for ((key, value) in entrys) {
                // The map key is copied into cdate so each record keeps its date once it is
                // outside the map.
                value.cdate = key
                processData(value)
                list.add(value)
            }
            // t1.data receives every merged entry, but the insert below stores only those with a
            // non-empty ctime, so the returned list can hold days that are not saved locally.
            t1.data = list
            DBHelper.getTemperatureDao().insertInTx(list.filter { !TextUtils.isEmpty(it.ctime) })
            // Returning t1 means any fields of t2 other than its list are dropped.
            t1
        })
        val subscriber = zip
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<CalendarDataBean>(view?.context) {
                    override fun _onNext(t: CalendarDataBean) {
                        view?.refreshCalendarData(t)
                    }
                })
        view?.addSubscription(subscriber)
    }

    /**
     * Rewrites one Temperature in place: ctime becomes a 12-hour timeHM with an AM or PM unit,
     * tiwen and fahrenheit are reformatted with the "0.00" pattern, and status is derived from
     * tip.
     */
    private fun processData(temperature: Temperature) {
        val format = StringUtil.getFormat("0.00")
        if (!TextUtils.isEmpty(temperature.ctime)) {
            // ctime is parsed as a Long; a non-numeric value throws NumberFormatException, and so
            // does a non-numeric tiwen or fahrenheit below.
            val hm = TimeHelper.getStandardTimeOnlyHour(temperature.ctime!!.toLong())
            val mm = TimeHelper.getStandardTimeOnlyMM(temperature.ctime!!.toLong())
            var result = hm
            val time = Integer.parseInt(hm)
            // Hours above 12 drop by 12 and get the PM label, e.g. hour "15" and minute "07" give
            // timeHM "3:07". Hour 12 keeps "12" with the PM label.
            if (time >= 12) {
                if (time > 12) result = (time - 12).toString()
                temperature.unit = StringUtil.getById(R.string.time_pm)
            } else temperature.unit = StringUtil.getById(R.string.time_am)
            temperature.timeHM = "$result:$mm"
        }
        val temp = temperature.tiwen
        if (!TextUtils.isEmpty(temp)) {
            temperature.tiwen = format.format(temp!!.toDouble()).toString()
        }
        if (!TextUtils.isEmpty(temperature.fahrenheit)) {
            temperature.fahrenheit = format.format((temperature.fahrenheit!!.toDouble()))
        }
        // A tip equal to either the fertile window string or the ovulation string gives status
        // "2"; any other tip, null included, gives "1".
        if (TextUtils.equals(temperature.tip, StringUtil.getById(R.string.fertile_window))
                || TextUtils.equals(temperature.tip, StringUtil.getById(R.string.adapter_ovulation))) {
            temperature.status = "2"
        } else {
            temperature.status = "1"
        }
    }

    fun loadUndistributeData() {
        val subscriber = ServiceGenerator.apiService.getUndistributedData()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<List<PreconceptionSyncBean>>() {
                    override fun _onNext(t: List<PreconceptionSyncBean>) {
                        // Only the number of records is passed on, together with true.
                        view?.showSyncTipsView(true, t.size)
                    }
                })
        view?.addSubscription(subscriber)
    }

    fun cleanUnDistributeData() {
        val subscriber = ServiceGenerator.apiService.cleanUndistributedData()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<CommonResponse>() {
                    override fun _onNext(t: CommonResponse) {
                        // Status 1 posts a HideTipsEventBean of the preconception type on RxBus
                        // and shows the success toast; any other status shows the server's msg
                        // instead.
                        if (t.status == 1) {
                            RxBus.post(HideTipsEventBean(HideTipsEventBean.TYPE_PRECONCEPTION))
                            ToastUtil.show(view!!.context.getString(R.string.cleared_success))
                        } else {
                            ToastUtil.show(t.msg)
                        }
                    }
                })
        view?.addSubscription(subscriber)
    }
}
