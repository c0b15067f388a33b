/*
 * The screen contract the about-us presenter uses to hand over the loaded entries.
 */
package com.calladex.health.function.setting.interfaces

import com.calladex.health.function.setting.model.AboutUsBean
import com.calladex.health.lib.base.BaseView

interface AboutUsView : BaseView {
    fun refresh(data: AboutUsBean)
}
