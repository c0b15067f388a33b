/*
 * View contract for the temperature home screen, which receives a whole BTemHomeBean, department
 * lists, member lists tagged with an Int type, and top statistics separately, plus dialogs for
 * missing network, failed requests and notices.
 */
package com.calladex.health.function.company_tem.interfaces

import com.calladex.health.function.company_tem.model.BTHomeItemBean
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean
import com.calladex.health.function.company_tem.model.BTHomeTopBean
import com.calladex.health.function.company_tem.model.BTemHomeBean
import com.calladex.health.lib.base.BaseView

interface BTemperatureHomeView : BaseView {
    fun refresh(temHomeBean: BTemHomeBean?)
    fun refreshDepartments(list: List<BTHomeItemBean>?)
    fun refreshMembers(list: List<BTHomeItemItemBean>?, type: Int)
    fun refreshTop(temHomeBean: BTHomeTopBean?)
    fun showNoNetDialog()
    fun showRequestFailedDialog()
    fun showNoticeDialog()
}
