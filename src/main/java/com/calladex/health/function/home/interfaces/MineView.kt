/*
 * Callback contract a presenter uses to push a list of bound entries and a set of counts into a
 * BaseView screen.
 */
package com.calladex.health.function.home.interfaces

import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.home.model.MineCountBean
import com.calladex.health.lib.base.BaseView

interface MineView : BaseView {

    fun refreshBindList(list: List<GetBindInfoBean>)
    fun refreshCount(mineCountBean: MineCountBean)
}
