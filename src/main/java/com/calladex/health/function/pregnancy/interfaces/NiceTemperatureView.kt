package com.calladex.health.function.pregnancy.interfaces

import com.calladex.health.function.pregnancy.model.NiceTemperature
import com.calladex.health.function.pregnancy.model.RecordBean
import com.calladex.health.function.pregnancy.model.ShareBean
import com.calladex.health.lib.base.BaseView

interface NiceTemperatureView : BaseView {
    /**
     * The list is passed as MutableList, so the view may change it in place; isMoveLeft flags a
     * page loaded while moving left.
     */
    fun refreshData(temperature_detail_list: MutableList<NiceTemperature>, isMoveLeft: Boolean)
    fun getShareSuccess(shareData: ShareBean)
    fun getRecordSuccess(record: RecordBean)
}
