/*
 * Callbacks a screen implements to receive chart temperatures and calendar data, and to show or
 * hide a sync tip with an offline count.
 */
package com.calladex.health.function.pregnancy.interfaces

import com.calladex.health.function.pregnancy.model.BaseTemperature
import com.calladex.health.function.pregnancy.model.CalendarDataBean
import com.calladex.health.lib.base.BaseView

interface PreconceptionView : BaseView {
    fun refreshChartData(data: BaseTemperature)
    fun refreshCalendarData(apiData: CalendarDataBean)
    fun showSyncTipsView(isShow: Boolean, offLineCount: Int)
}
