/*
 * Marker view that declares no members beyond those it inherits from BaseView.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.lib.base.BaseView

interface NursingDefaultVideoView : BaseView
