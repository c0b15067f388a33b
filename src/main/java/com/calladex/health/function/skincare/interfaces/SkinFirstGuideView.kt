/*
 * Marker view that adds nothing to the members of BaseView.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.lib.base.BaseView

interface SkinFirstGuideView : BaseView
