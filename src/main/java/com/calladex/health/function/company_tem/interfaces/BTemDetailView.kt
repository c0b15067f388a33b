/*
 * View contract that receives BTemDetailItemBean lists through refresh and loadMoreSuccess, and
 * reports failed paging, missing network or failed requests.
 */
package com.calladex.health.function.company_tem.interfaces

import com.calladex.health.function.company_tem.model.BTemDetailItemBean
import com.calladex.health.lib.base.BaseView
import java.util.ArrayList

interface BTemDetailView : BaseView {
    fun refresh(beans: ArrayList<BTemDetailItemBean>?)
    fun loadMoreSuccess(beans: ArrayList<BTemDetailItemBean>?)
    fun loadMoreFailed()
    fun showNoNetDialog()
    fun showRequestFailedDialog()
}
