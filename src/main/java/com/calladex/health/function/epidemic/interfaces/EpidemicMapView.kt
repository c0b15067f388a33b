/*
 * Contract for the map screen; refresh returns the rows along with the position they were
 * requested for.
 */
package com.calladex.health.function.epidemic.interfaces

import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.lib.base.BaseView

interface EpidemicMapView : BaseView {
    fun refresh(data: List<EpidemicListBean>?, lat: String, lng: String)
}
