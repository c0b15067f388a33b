/*
 * A contract for a fetal chart view that takes data lists and reports load requests and clicked
 * points to a callback.
 */
package com.calladex.health.widget

import com.calladex.health.function.fetal.model.HealthChartDataMod2

interface FetalChartView {

    interface Callback {

        fun load()

        fun click(data: HealthChartDataMod2)
    }

    fun setCallback(callback: Callback)

    fun setData(list: List<HealthChartDataMod2>, needClear: Boolean = false)
}
