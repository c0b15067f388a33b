/*
 * Callbacks a heart-rate chart screen implements so a presenter can push chart points and share
 * data into it, show a day's items, close the screen or react to a position tap.
 */
package com.calladex.health.function.heart_rate.interfaces

import com.calladex.health.function.heart_rate.bean.HeartRateItemBean
import com.calladex.health.function.heart_rate.bean.HeartRatePointBean
import com.calladex.health.function.heart_rate.bean.HeartRatePointWrapperBean
import com.calladex.health.function.heart_rate.presenter.HeartRateChartPresenter
import com.calladex.health.lib.base.BaseView

interface HeartRateChartView : BaseView {
    /**
     * The handler type comes from HeartRateChartPresenter, and both flags reach the view
     * unchanged.
     */
    fun displayPointsOnChart(handler: HeartRateChartPresenter.MyHandler?, pointList: MutableList<HeartRatePointBean>?, isFirst: Boolean, isMoveLeft: Boolean)
    fun finishActivity()
    fun positionClick(isCheckSingleItem:Boolean)
    fun showTemperatureDayPopupWindow(item: MutableList<HeartRateItemBean>,fid:String, date: String, status: String)
    fun loadShareDataSuccess(pointList: HeartRatePointWrapperBean)
}
