/*
 * Receives data for a home screen: three nullable preview cards, and one content update that pairs
 * a user-info list with calendar pages.
 */
package com.calladex.health.function.fetal.interfaces

import com.calladex.health.function.fetal.model.CalendarPage
import com.calladex.health.function.fetal.model.HomeUserInfo
import com.calladex.health.function.fetal.model.NiceHealthDataPreviewMod
import com.calladex.health.lib.base.BaseView

import java.util.ArrayList

interface FetalHomeView : BaseView {

    fun setCardFetalRate(fetalRateCard : NiceHealthDataPreviewMod?)

    fun setCardFetalMove(fetalMoveCard : NiceHealthDataPreviewMod?)

    fun setFetalReport(fetalRateCard : NiceHealthDataPreviewMod?)

    /**
     * The int arguments give today's calendar page and position, and today's content page.
     */
    fun setContentData(
        contentData: ArrayList<HomeUserInfo>,
        mCalendarData: ArrayList<CalendarPage>,
        calendar_today_page: Int,
        calendar_today_position: Int,
        content_today_page: Int
    )
}
