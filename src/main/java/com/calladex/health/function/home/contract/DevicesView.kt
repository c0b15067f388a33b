/*
 * Declares the view callbacks a devices presenter uses to hand back purchase link results and the
 * device list.
 */
package com.calladex.health.function.home.contract

import com.calladex.health.function.device.model.GoodsLink
import com.calladex.health.function.home.model.DeviceBean
import com.calladex.health.lib.base.BaseView

interface DevicesView : BaseView {
    fun getBuySuccess(link: GoodsLink?, url: String?)
    fun refresh(list: MutableList<DeviceBean>)
}
