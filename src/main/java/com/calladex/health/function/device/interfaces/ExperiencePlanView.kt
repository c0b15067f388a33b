/*
 * Contract through which ExperiencePlanPresenter hands loaded plans to ExperiencePlanActivity;
 * refresh accepts null.
 */
package com.calladex.health.function.device.interfaces

import com.calladex.health.function.device.model.ExperiencePlanBean
import com.calladex.health.lib.base.BaseView

interface ExperiencePlanView : BaseView {
    fun refresh(data: ExperiencePlanBean?)
}
