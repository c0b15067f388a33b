/*
 * Declares a presenter bound to SmartNursingVideoView that adds nothing to BaseModelPresenter.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.function.skincare.interfaces.SmartNursingVideoView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class SmartNursingVideoPresenter : BaseModelPresenter<SmartNursingVideoView>() {
}
