/*
 * Presenter for the custom skincare mode screen, with no behaviour beyond what BaseModelPresenter
 * supplies.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.function.skincare.interfaces.CustomSkincareModeView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class CustomSkincareModePresenter :BaseModelPresenter<CustomSkincareModeView>()
