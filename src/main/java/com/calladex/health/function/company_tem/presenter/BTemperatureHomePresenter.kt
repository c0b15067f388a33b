/*
 * Drives an enterprise's temperature home screen through three independent requests: statistics,
 * the department list, and the members of one class. load checks the network once, then starts the
 * department and statistics requests together for the enterprise's aid and cid. Every response
 * follows the same pattern: code 200 passes the data to a matching view method, any other code
 * shows the server message, and transport errors open the request-failed dialog. Each subscription
 * is registered with the view through addSubscription.
 */
package com.calladex.health.function.company_tem.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.company_tem.interfaces.BTemperatureHomeView
import com.calladex.health.function.company_tem.model.BTHomeItemBean
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean
import com.calladex.health.function.company_tem.model.BTHomeTopBean
import com.calladex.health.function.company_tem.model.EnterpriseBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.NetworkUtils
import com.calladex.health.lib.utils.ToastUtil

class BTemperatureHomePresenter : BaseModelPresenter<BTemperatureHomeView>() {

    /**
     * Only this entry point checks the network; calling the public loaders directly skips that
     * check.
     */
    fun load(bean: EnterpriseBean) {
        if (checkNet()) {
            loadDepartments(bean.aid, bean.cid)
            loadStatistics(bean.aid, bean.cid)
        }
    }

     /**
      * Only the aid and cid pair is sent, and the result fills the top section of the view.
      */
     fun loadStatistics(aid: String, cid: String) {
        val subscription = ServiceGenerator.btemApiService.btem_home_top(aid, cid)
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<ApiResponse<BTHomeTopBean>>(view.context) {
                override fun _onNext(t: ApiResponse<BTHomeTopBean>) {
                    if (t.error == 200) {
                        view.refreshTop(t.data)
                    } else {
                        ToastUtil.show(t.msg)
                    }
                }

                // The dialog is shown before the base subscriber handles the error, and its result
                // is returned unchanged.
                override fun _onError(msg: String): Boolean {
                    view.showRequestFailedDialog()
                    return super._onError(msg)
                }
            })
        view.addSubscription(subscription)
    }

    /**
     * The department list is handed to the view as received, with no filtering or sorting here.
     */
    fun loadDepartments(aid: String, cid: String) {
        ServiceGenerator.btemApiService.btem_home_bottom(aid, cid)
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<ApiResponse<MutableList<BTHomeItemBean>>>(view.context) {
                override fun _onNext(t: ApiResponse<MutableList<BTHomeItemBean>>) {
                    if (t.error == 200) {
                        view.refreshDepartments(t.data)
                    } else {
                        ToastUtil.show(t.msg)
                    }
                }

                override fun _onError(msg: String): Boolean {
                    view.showRequestFailedDialog()
                    return super._onError(msg)
                }
            })
            .let { view.addSubscription(it) }
    }

    /**
     * pos is never sent to the server; it is only passed back with the members so the view knows
     * which row to fill.
     */
    fun loadMembers(cid: String, class_id: String, pos: Int) {
        ServiceGenerator.btemApiService.btem_home_members(cid, class_id)
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<ApiResponse<MutableList<BTHomeItemItemBean>>>(view.context) {
                override fun _onNext(t: ApiResponse<MutableList<BTHomeItemItemBean>>) {
                    if (t.error == 200) {
                        view.refreshMembers(t.data, pos)
                    } else {
                        ToastUtil.show(t.msg)
                    }
                }

                override fun _onError(msg: String): Boolean {
                    view.showRequestFailedDialog()
                    return super._onError(msg)
                }
            })
            .let { view.addSubscription(it) }
    }

    /**
     * Shows the no-network dialog as a side effect whenever it returns false.
     */
    private fun checkNet(): Boolean {
        if (!NetworkUtils.checkNetwork(view.context)) {
            view.showNoNetDialog()
            return false
        }
        return true
    }

    /**
     * Example: n = 2 with status 0 gives two beans with ids "1" and "2" and status 0.
     */
    fun generateFakeData(n: Int, status: Int = 1): ArrayList<BTHomeItemItemBean> {
        val arrayList = arrayListOf<BTHomeItemItemBean>()
        (1..n).forEach {
            val itemItemBean = BTHomeItemItemBean()
            itemItemBean.id = it.toString()
            itemItemBean.name = "张三$it"
            itemItemBean.status = status
            arrayList.add(itemItemBean)
        }
        return arrayList
    }

}
