/*
 * View contract BindSkinScaleSuccessActivity implements; it declares nothing beyond BaseView.
 */
package com.calladex.health.function.device.interfaces

import com.calladex.health.lib.base.BaseView

interface BindSkinScaleSuccessView : BaseView {
}
