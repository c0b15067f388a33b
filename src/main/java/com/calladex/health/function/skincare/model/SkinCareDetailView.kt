package com.calladex.health.function.skincare.model

import com.calladex.health.lib.base.BaseView

/**
 * Receives a loaded skin-care detail and the next care-day data.
 */
interface SkinCareDetailView : BaseView {
    fun refresh(t: SkinCareDetail)
    fun refreshNextCareDay(data: NextCareBean)
}
