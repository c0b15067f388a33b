/*
 * Declares the detail-screen presenter, which adds nothing to its BaseModelPresenter base.
 */
package com.calladex.health.function.nutrition.presenter

import com.calladex.health.function.nutrition.model.CanEatDetailView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class CanEatDetailPresenter : BaseModelPresenter<CanEatDetailView>()
