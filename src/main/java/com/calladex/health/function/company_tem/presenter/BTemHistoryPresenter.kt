/*
 * Builds placeholder member lists for the history view and makes no network requests.
 */
package com.calladex.health.function.company_tem.presenter

import com.calladex.health.function.company_tem.interfaces.BTemHistoryView
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class BTemHistoryPresenter : BaseModelPresenter<BTemHistoryView>() {
    private var ctime = ""

    /**
     * Example: n = 3 gives ids "1", "2", "3", names numbered 1 to 3, and all of them carry the
     * given status. An n of 0 or less gives an empty list.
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
