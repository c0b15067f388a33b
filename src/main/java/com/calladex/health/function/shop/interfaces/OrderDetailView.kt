/*
 * Contract for order details: it receives payment data, the loaded order, confirmation of receipt
 * and confirmation of deletion. Both the payment data and the order may be null.
 */
package com.calladex.health.function.shop.interfaces

import com.calladex.health.function.shop.model.OrderBean
import com.calladex.health.function.shop.model.PayBean
import com.calladex.health.lib.base.BaseView

interface OrderDetailView : BaseView {
    fun getPaySuccess(data: PayBean?)

    fun refresh(it: OrderBean?)

    fun receiveSuccess()

    fun deleteOrderSuccess()

}
