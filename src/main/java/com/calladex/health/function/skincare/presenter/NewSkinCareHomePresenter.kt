/*
 * Drives the skin care home screen. It pages the care record list, using the ctime of the last
 * loaded record as a cursor. It also deletes records, saves a care plan, loads care days, articles
 * and bound devices, and pushes each result to the attached SkinCareHomeView. Requests take two
 * paths: OkHttpHelper builders with CommonCallback, and Rx service calls whose subscriptions are
 * handed to the view through addSubscription. The only state kept between calls is ctime, which a
 * refresh clears and each non-empty page overwrites, so loadData with isRefresh false works only
 * after a refresh has returned records.
 */
package com.calladex.health.function.skincare.presenter

import android.content.Context
import android.text.TextUtils

import com.calladex.health.R
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.plan.skin.adapter.WeekDay
import com.calladex.health.function.skincare.interfaces.SkinCareHomeView
import com.calladex.health.function.skincare.model.CareDaysBean
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean
import com.calladex.health.function.skincare.model.Skincare
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.OkHttpHelper
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.calladex.health.lib.okHttp.model.NormalBean
import com.calladex.health.lib.utils.ToastUtil

class NewSkinCareHomePresenter : BaseModelPresenter<SkinCareHomeView>() {
    /**
     * Paging cursor sent as the ctime parameter; empty means no page since the last refresh has
     * yielded a record, and that blocks load-more.
     */
    private var ctime = ""
    fun loadData(type: Int, isRefresh: Boolean = true) {
        // A load-more with no cursor returns at once, so nothing is requested until a refresh has
        // returned at least one record.
        if (!isRefresh && TextUtils.isEmpty(ctime))
            return
        if (isRefresh) {
            ctime = ""
            // A refresh also reloads the care days as a separate request, whose result reaches the
            // view through refreshCareDayNew.
            loadCareDaysNew()
        }
        // only a refresh hands the callback a context
        var context: BaseAppActivity? = view?.context
        if (!isRefresh) context = null
        OkHttpHelper.post(view?.context).host("Health2Skincare/getList").tag(TAG).addParams("ctime", ctime).addParams("skin_version", type.toString())
                .build(object : CommonCallback<Skincare>(context) {
                    override fun onSuccess(t: Skincare?) {
                        super.onSuccess(t)
                        // Only a refresh passes the whole response to the view; load-more pages
                        // reach it only through refreshList.
                        if (isRefresh) {
                            view?.refreshSkinCare(t)
                        }
                        t?.list?.let {
                            val list = mutableListOf<Skincare.SkincareData>()
                            // Each map entry's data is inserted at index 0 as a block, so later
                            // entries come before earlier ones while order inside an entry is
                            // kept: entries A=[a1,a2] then B=[b1] give [b1,a1,a2].
                            it.entries.map {
                                it.value.data
                            }.forEach {
                                list.addAll(0, it)
                            }
                            // An empty page leaves ctime unchanged, so after an empty refresh
                            // further load-more calls stop at the guard above; a null list skips
                            // refreshList entirely.
                            if (list.size == 0) view?.refreshList(isRefresh, null)
                            else {
                                // The next cursor is the ctime of the last merged item, which
                                // after the prepending above belongs to the first map entry.
                                ctime = list[list.size - 1].ctime.toString()
                                view?.refreshList(isRefresh, list)
                            }
                        }
                    }
                })
    }

    fun delete(pos: Int, bean: Skincare.SkincareData, type: Int) {
        OkHttpHelper.post(view?.context).host("Health2Skincare/delete").tag(TAG).addParams("sid", bean.sid.toString()).addParams("skin_version", type.toString()).build(object : CommonCallback<NormalBean>(
                view?.context) {
            override fun onSuccess(t: NormalBean?) {
                super.onSuccess(t)
                // pos is passed back unchanged so the view can remove the row it asked to delete.
                view?.deleteSuccess(pos)
            }
        })
    }

    fun savePlan(selWeek: String, time: String) {
        if (TextUtils.isEmpty(selWeek)) {
            // With no view attached the elvis operator throws NullPointerException instead of
            // returning quietly.
            view?.showToast(R.string.please_select_one_day_least) ?: throw NullPointerException()
            return
        }
        OkHttpHelper.post(view?.context).host("Health2Skindata/addPlan").tag(TAG)
                .addParams("plan", selWeek).addParams("alarm_ctime", time)
                .build(object : CommonCallback<String>(view?.context) {
                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        view?.savePlanSuccess()
                    }
                })
    }

    fun loadCareDays() {
        view.addSubscription(ServiceGenerator.apiService.skinCareAdviceDay().compose(RxHelper.handleResult()).subscribeWith(object : RxSubscriber<ApiResponse<MutableList<WeekDay>>>() {
            override fun _onNext(t: ApiResponse<MutableList<WeekDay>>) {
                // A null data field is dropped without telling the view.
                t.data?.let {
                    view?.refreshCareDay(it)
                }
            }
        }))
    }

    fun loadCareDaysNew() {
        view.addSubscription(ServiceGenerator.apiService.skinCareAdviceDayNew().compose(RxHelper.handleResult()).subscribeWith(object : RxSubscriber<ApiResponse<CareDaysBean>>() {
            override fun _onNext(t: ApiResponse<CareDaysBean>) {
                // The status check sits inside the null-data check, so a response with null data
                // shows neither the days nor the error message.
                t.data?.let {
                    if (t.status == 1) {
                        view?.refreshCareDayNew(it)
                    } else ToastUtil.show(t.msg)
                }
            }
        }))
    }
    fun checkFirmwareUpgrade(context: Context) {
        OkHttpHelper.post(context).tag(TAG).host("Health2Bind/bindList").build(object : CommonCallback<List<GetBindInfoBean>>() {
            override fun onSuccess(t: List<GetBindInfoBean>?) {
                super.onSuccess(t)
                t?.let {
                    // The full list is stored in BoundDevice before any device is reported.
                    BoundDevice.setMac(it)
                    for (i in 0 until it.size) {
                        // Only entries of type 5 or 8 are reported, each with its type; other
                        // types are skipped, and several matches produce several calls.
                        when (it[i].type) {
                            5 -> view?.getAlreadyBindDeviceInfo(it[i], 5)
                            8 -> view?.getAlreadyBindDeviceInfo(it[i], 8)
                        }
                    }
                }
            }
        })
    }

    fun loadArticles() {
        view.addSubscription(ServiceGenerator.apiService.skinArticles(1, 1)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<SkinArticleWrapperBean>>(view.context) {
                    override fun _onNext(t: ApiResponse<SkinArticleWrapperBean>) {
                        // On status 1 a null data field throws from the !! operator; any other
                        // status shows the message and clears the articles with null.
                        if (t.status == 1) view.refreshArticles(t.data!!.list?.toMutableList())
                        else {
                            ToastUtil.show(t.msg)
                            view.refreshArticles(null)
                        }
                    }
                }))
    }
}
