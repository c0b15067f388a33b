package com.calladex.health.function.shop.model

/**
 * A discount code the server accepted: its id, sent back as coupon_id with the order, and the
 * amount it takes off the goods.
 */
class CouponBean {
    var id: Int = 0

    var price: Double = 0.0
}
