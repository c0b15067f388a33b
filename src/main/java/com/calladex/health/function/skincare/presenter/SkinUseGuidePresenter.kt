package com.calladex.health.function.skincare.presenter

import com.calladex.health.function.skincare.interfaces.SkinUseGuideView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

/**
 * Description:引导页
 */
class SkinUseGuidePresenter : BaseModelPresenter<SkinUseGuideView>() {
}
