/*
 * Loads a member's detail records page by page and turns each server group into one date separator
 * row followed by that group's item rows. The rows go to the view either as a fresh list or as an
 * appended page. The private cdate field carries the paging position between calls: a refresh
 * clears it, every request sends it, and each non-empty reply replaces it.
 */
package com.calladex.health.function.company_tem.presenter

import com.calladex.health.R
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.company_tem.interfaces.BTemDetailView
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean
import com.calladex.health.function.company_tem.model.BTemDetailItemBean
import com.calladex.health.function.company_tem.model.BTemDetailResponseBean
import com.calladex.health.function.company_tem.model.TYPE_ITEM
import com.calladex.health.function.company_tem.model.TYPE_SEPERATOR
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.NetworkUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil

class BTemDetailPresenter : BaseModelPresenter<BTemDetailView>() {
    private var cdate: String? = ""
    /**
     * Call with refresh = true for the first page and false for each later page; the flag picks
     * the failure callback and the view method that receives the rows.
     */
    fun load(mBean: BTHomeItemItemBean?, refresh: Boolean = true) {
        // A null bean returns at once with no view callback at all.
        mBean ?: return
        if (!checkNet()) {
            // Only a load-more is told it failed here; a refresh relies on the no-network dialog
            // already shown by checkNet.
            if (!refresh) view.loadMoreFailed()
            return
        }
        if (refresh) cdate = ""
        LogUtil.d("mid:${mBean.id}", " cid:${mBean.cid} class_id:${mBean.class_id} cdate:$cdate")
        // cdate can become null when a page has no item rows, so an empty string is sent in that
        // case.
        val subscription = ServiceGenerator.btemApiService.btem_member_detail(mBean.id, mBean.cid, mBean.class_id, cdate ?: "")
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<ApiResponse<MutableList<BTemDetailResponseBean>>>() {
                override fun _onNext(t: ApiResponse<MutableList<BTemDetailResponseBean>>) {
                    // Code 200 means success; any other code stops the load-more spinner and shows
                    // the server message.
                    if (t.error == 200) {
                        val data = t.data
                        val list = arrayListOf<BTemDetailItemBean>()
                        data?.let { dataList ->
                            dataList.forEach { bean ->
                                val formattedDate = DateUtils.format(bean.name.toLong(), "MM月dd日, yyyy年")
                                // The current time is divided by 1000 so both sides are in
                                // seconds, which means bean.name must hold epoch seconds; a
                                // non-numeric name makes toLong throw.
                                val dateLabel = if (DateUtils.isSameDay(System.currentTimeMillis()/1000, bean.name.toLong())) StringUtil.getById(
                                    R.string.today) else formattedDate
                                list.add(BTemDetailItemBean(TYPE_SEPERATOR, dateLabel))
                                bean.list?.forEach { dataBean ->
                                    list.add(BTemDetailItemBean(TYPE_ITEM, dataBean))
                                }
                            }
                        }
                        // When a page has no rows the cursor is left unchanged. Example: rows
                        // [separator, item cdate a, item cdate b] set cdate to b.
                        if (list.isNotEmpty()) {
                            // the next page starts after the cdate of the last member entry
                            cdate = list.findLast { it.type == TYPE_ITEM }?.data?.cdate
                        }
                        if (refresh) {
                            view.refresh(list)
                        } else {
                            view.loadMoreSuccess(list)
                        }
                    } else {
                        view.loadMoreFailed()
                        ToastUtil.show(t.msg)
                    }
                }

                // Returns whatever the base subscriber decides after the view has been notified.
                override fun _onError(msg: String): Boolean {
                    if (refresh) {
                        view.showRequestFailedDialog()
                    } else {
                        view.loadMoreFailed()
                    }
                    return super._onError(msg)
                }
            })
        view.addSubscription(subscription)
    }


    /**
     * Returns false after showing the no-network dialog, so callers only need to return.
     */
    private fun checkNet(): Boolean {
        if (!NetworkUtils.checkNetwork(view.context)) {
            view.showNoNetDialog()
            return false
        }
        return true
    }

}
