/*
 * Loads a location's history for the chart view in pages, using a sample date from the last page
 * as the cursor. load with refresh true clears the cursor and ends in view.refresh. With refresh
 * false it sends the stored cursor and ends in view.loadMore. Because the cursor is shared
 * presenter state, paging only moves forward after a non-empty page.
 */
package com.calladex.health.function.epidemic.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.epidemic.interfaces.EpidemicChartView
import com.calladex.health.function.epidemic.model.EpidemicDetailBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil
import java.util.Collections

class EpidemicChartPresenter() : BaseModelPresenter<EpidemicChartView>() {


    /**
     * Paging cursor sent as the request's second argument; it is empty on a fresh load.
     */
    private lateinit var ctime: String

    init {
        ctime = ""
    }

    fun load(id: String, refresh: Boolean = true) {

        if (refresh)
            ctime = ""

        val subscribeWith = ServiceGenerator.apiService.getEpidemicDetail(id, ctime)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<EpidemicDetailBean>>() {

                    override fun _onNext(t: ApiResponse<EpidemicDetailBean>) {
                        if (t.status == 1) {

                            val max_data = t.data!!.max_data

                            val list = t.data?.list

                            // An empty or missing page leaves the cursor unchanged and passes null
                            // to the view.
                            if (list == null || list.isEmpty()) {

                                if (refresh)
                                    view.refresh(null, "", 0)
                                else
                                    view.loadMore(null)
                            } else {

                                // Reverses the page in place before list[0] is read, so a server
                                // order [A, B, C] reaches the view as [C, B, A] and the cursor
                                // becomes C's cdate.
                                Collections.reverse(list)

                                ctime = list[0].cdate

                                if (refresh)
                                    view.refresh(list, t.data!!.borough_name, max_data)
                                else
                                    view.loadMore(list)

                            }
                        } else {
                            ToastUtil.show(t.msg)
                        }

                    }

                })


        view.addSubscription(subscribeWith)

    }

}
