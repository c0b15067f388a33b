/*
 * Presenter for OrdersView that adds nothing to BaseModelPresenter.
 */
package com.calladex.health.function.shop.presenter

import com.calladex.health.function.shop.interfaces.OrdersView
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class OrdersPresenter : BaseModelPresenter<OrdersView>()
