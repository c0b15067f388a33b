/*
 * Loads the heart-rate home list page by page and deletes single records, relaying results to a
 * HeartRateView. The private ctime field is a cursor shared across loadData calls: it is sent with
 * each request and rewritten only when the reply arrives, so a second call started before the
 * first reply sends the same cursor. delete is independent of paging and reports back using the
 * list position the caller supplied.
 */
package com.calladex.health.function.heart_rate.presenter

import android.text.TextUtils

import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.heart_rate.bean.HeartRateHomeBean
import com.calladex.health.function.heart_rate.bean.HeartRateItemBean
import com.calladex.health.function.heart_rate.interfaces.HeartRateView
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.model.NormalBean

class HeartRatePresenter : BaseModelPresenter<HeartRateView>() {
    /**
     * Paging cursor: empty means no cursor; after a load-more it holds the name of the reply's
     * first group.
     */
    private var ctime: String? = ""

    fun loadData(isRefresh: Boolean = true) {
        var activity: BaseAppActivity? = null
        // Only a refresh hands the activity to the subscriber; load-more passes null.
        if (isRefresh) {
            activity = view?.context
        }
        val subscriber = object : RxSubscriber<HeartRateHomeBean>(activity) {
            override fun _onNext(t: HeartRateHomeBean) {
                if (isRefresh) {
                    view?.refresh(t.data)
                }
                var dataList: MutableList<HeartRateItemBean>? = null
                // Only the first group's items are shown; a missing or empty list yields null.
                if (t.list != null && !t.list!!.isEmpty())
                    dataList = t.list!![0]!!.list

                // ctime is read before it is updated below, so with no cursor yet and isRefresh
                // false the view still gets true.
                view?.refresh(if (TextUtils.isEmpty(ctime)) true else isRefresh, dataList)

                if (isRefresh) {
                    ctime = ""
                } else {
                    // May store null if the first group has no name; the request then falls back
                    // to an empty cursor.
                    ctime = if (t.list == null || t.list!!.isEmpty()) "" else t?.list?.get(0)?.name
                }
            }
        }
        view?.addSubscription(ServiceGenerator.apiService.heart_rate_home(ctime ?: "").compose(RxHelper.handleResult()).subscribeWith(subscriber))
    }

    fun delete(pos: Int, bean: HeartRateItemBean) {
        val subscriber = object : RxSubscriber<NormalBean>(view?.context) {
            override fun _onNext(t: NormalBean) {
                view?.deleteSuccess(pos)
            }
        }
        // pos is passed back unchanged so the view can locate the deleted row.
        view?.addSubscription(ServiceGenerator.apiService.heart_rate_delete(bean.hid).compose(RxHelper.handleResult()).subscribeWith(subscriber))
    }
}
