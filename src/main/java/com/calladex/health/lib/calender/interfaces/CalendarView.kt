/*
 * Declares the callbacks a calendar screen implements so a presenter can push mating dates, merged
 * calendar data and save results to it.
 */
package com.calladex.health.lib.calender.interfaces

import com.calladex.health.config.model.CommonResponse
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.calender.model.CalendarDataBean

interface CalendarView : BaseView{
    fun refreshMatingData(mating : List<String>)
    fun refreshCalendarData(data : CalendarDataBean)
    fun saveSuccess(menses: Int, response: CommonResponse)
}
