/*
 * Presenter for the goods detail view, with no requests of its own.
 */
package com.calladex.health.function.shop.presenter

import com.calladex.health.function.shop.interfaces.GoodsDetailView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class GoodsDetailPresenter : BaseModelPresenter<GoodsDetailView>() {
}
