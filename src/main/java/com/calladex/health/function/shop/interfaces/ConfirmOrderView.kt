/*
 * Contract for order confirmation: it receives payment data after an order is submitted, a
 * validated coupon, a freight quote and an address to show.
 */
package com.calladex.health.function.shop.interfaces

import com.calladex.health.function.shop.model.AddressBean
import com.calladex.health.function.shop.model.CouponBean
import com.calladex.health.function.shop.model.FreightBean
import com.calladex.health.function.shop.model.PayBean
import com.calladex.health.lib.base.BaseView

interface ConfirmOrderView : BaseView {

    fun submitOrderSuccess(data: PayBean)

    fun validateCouponSuccess(data: CouponBean)

    fun queryFreightSuccess(data: FreightBean)

    /**
     * The address may be null, so the view must handle having no address.
     */
    fun updateAddress(first: AddressBean?)

}
