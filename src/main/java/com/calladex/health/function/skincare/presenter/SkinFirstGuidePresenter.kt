/*
 * Declares a presenter bound to SkinFirstGuideView that adds nothing to BaseModelPresenter.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.function.skincare.interfaces.SkinFirstGuideView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class SkinFirstGuidePresenter : BaseModelPresenter<SkinFirstGuideView>() {
}
