/*
 * Empty view type that adds no calls beyond BaseView.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.lib.base.BaseView

interface SkinUseGuideView : BaseView{
}
