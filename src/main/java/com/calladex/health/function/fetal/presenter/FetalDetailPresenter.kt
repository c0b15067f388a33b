/*
 * Declares a presenter for FetalDetailView that adds nothing beyond what BaseModelPresenter
 * provides.
 */
package com.calladex.health.function.fetal.presenter

import com.calladex.health.function.fetal.interfaces.FetalDetailView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class FetalDetailPresenter : BaseModelPresenter<FetalDetailView>() {
}
