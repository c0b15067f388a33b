package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.CommonModeListBean
import com.calladex.health.lib.base.BaseView

interface CommonModeListView : BaseView {
    /**
     * The list is mutable, so the screen may hold on to it and change it.
     */
    fun refresh(temp: MutableList<CommonModeListBean>)

    /**
     * Passes both the deleted id and its list position.
     */
    fun deleteSuccess(id: String, pos: Int)

    fun sortSuccess()
}
