package com.calladex.health.lib.calender.view

import android.content.Context
import android.util.AttributeSet
import com.calladex.health.lib.utils.DateUtils

/**
 * The preconception calendar's month grid: a MonthDateView whose months run 1 to 12, as
 * DateUtils.formatDate takes them, and whose marks are yyyy-MM-dd dates from Health2Calendar.
 */
class HaoHaoMonthDateView(context: Context, attrs: AttributeSet?) : MonthDateView(context, attrs) {

    interface DateClick : MonthDateView.DateClick

    val mCurrYear get() = getmCurrYear()
    val mCurrMonth get() = getmCurrMonth() + 1
    val mCurrDay get() = getmCurrDay()
    val mSelYear get() = getmSelYear()
    val mSelMonth get() = getmSelMonth() + 1
    val mSelDay get() = getmSelDay()

    override fun key(year: Int, month: Int, day: Int): String = DateUtils.formatDate(year, month + 1, day)

    /** Period days, recorded and predicted. */
    fun setPeriodList(list: List<String>?) = setDaysHasThingList(list)

    fun setEasyPregnancyList(list: List<String>?) = setListYiyun(list)

    fun setOvulatoryList(list: List<String>?) = setListPailuan(list)

    fun setMatingList(list: List<String>?) = setListTongfang(list)
}
