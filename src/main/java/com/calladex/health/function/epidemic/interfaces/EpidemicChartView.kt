/*
 * Contract for the chart screen: refresh delivers a title and a peak value with the rows, and
 * loadMore delivers a further page.
 */
package com.calladex.health.function.epidemic.interfaces

import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.lib.base.BaseView

interface EpidemicChartView : BaseView {
    fun refresh(t: List<EpidemicListBean>?, title: String, maxData: Int)
    fun loadMore(t: List<EpidemicListBean>?)
}
