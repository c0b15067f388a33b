/*
 * Receives chart data in two row types, each with refresh and load-more calls, plus the id of a
 * deleted item.
 */
package com.calladex.health.function.fetal.interfaces

import com.calladex.health.function.fetal.model.HealthChartDataMod2
import com.calladex.health.function.fetal.model.NewFetalChartBean
import com.calladex.health.lib.base.BaseView

import java.util.ArrayList

interface FetalLineChartView: BaseView {
    fun refresh(t: List<HealthChartDataMod2>)
    fun loadMore(t: List<HealthChartDataMod2>)


    /**
     * Rows may mix data and separator entries, as NewFetalChartBean types them.
     */
    fun refreshList(data: ArrayList<NewFetalChartBean>)
    fun loadListMore(mData: java.util.ArrayList<NewFetalChartBean>)
    fun deleteSuccess(id: String)
}
