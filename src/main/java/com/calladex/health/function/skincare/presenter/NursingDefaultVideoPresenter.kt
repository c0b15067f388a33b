/*
 * Binds a NursingDefaultVideoView to the shared model presenter base and adds no behaviour of its
 * own.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.function.skincare.interfaces.NursingDefaultVideoView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class NursingDefaultVideoPresenter : BaseModelPresenter<NursingDefaultVideoView>()
