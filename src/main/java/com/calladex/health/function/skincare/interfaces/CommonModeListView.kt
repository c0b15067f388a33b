package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.CommonModeListBean
import com.calladex.health.lib.base.BaseView

interface CommonModeListView : BaseView {
    /**
     * The list is null when the load failed.
     */
    fun refresh(temp: List<CommonModeListBean>?)

    /**
     * Passes both the deleted id and its list position.
     */
    fun deleteSuccess(id: String, pos: Int)

    fun sortSuccess()
}
