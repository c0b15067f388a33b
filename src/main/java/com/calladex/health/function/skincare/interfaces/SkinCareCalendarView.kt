/*
 * Feeds a calendar screen with the care records to list, a month's data tagged with its year and
 * month strings, and a delete result given by list position.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.SkinMonthBean
import com.calladex.health.function.skincare.model.Skincare
import com.calladex.health.lib.base.BaseView

interface SkinCareCalendarView : BaseView {
    fun refreshCareRecords(list: List<Skincare.SkincareData>)

    fun refresh(year: String, month: String, data: SkinMonthBean)

    fun deleteSuccess(position: Int)
}
