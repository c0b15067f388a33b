/*
 * Contract for the list screen; refresh receives the nearby rows, or null on failure.
 */
package com.calladex.health.function.epidemic.interfaces

import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.lib.base.BaseView

interface EpidemicListView : BaseView {
    fun refresh(data: List<EpidemicListBean>?)
}
