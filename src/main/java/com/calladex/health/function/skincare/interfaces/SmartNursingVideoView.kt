/*
 * Marker view that declares nothing beyond BaseView.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.lib.base.BaseView

interface SmartNursingVideoView : BaseView
