/*
 * View contract for paged BTemHomeBean history, where refresh takes a non-null list and
 * loadMoreSuccess a nullable one.
 */
package com.calladex.health.function.company_tem.interfaces

import com.calladex.health.function.company_tem.model.BTemHomeBean
import com.calladex.health.lib.base.BaseView
import java.util.ArrayList

interface BTemHistoryView : BaseView {
    fun refresh(beans: ArrayList<BTemHomeBean>)
    fun loadMoreSuccess(beans: ArrayList<BTemHomeBean>?)
    fun loadMoreFailed()
}
