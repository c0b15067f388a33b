/*
 * Marker view for the detail screen; it declares no members beyond BaseView.
 */
package com.calladex.health.function.nutrition.model

import com.calladex.health.lib.base.BaseView

interface CanEatDetailView : BaseView
