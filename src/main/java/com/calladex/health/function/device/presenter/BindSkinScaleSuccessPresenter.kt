/*
 * Presenter that BindSkinScaleSuccessActivity creates; checkData has an empty body, so the
 * activity holds all of this screen's logic.
 */
package com.calladex.health.function.device.presenter

import com.calladex.health.function.device.interfaces.BindSkinScaleSuccessView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class BindSkinScaleSuccessPresenter : BaseModelPresenter<BindSkinScaleSuccessView>() {
    fun checkData() {
        // 默认空实现
    }
}
