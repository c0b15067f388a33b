package com.calladex.health.function.shop.model

/**
 * One shipping choice of a freight quote: its type, sent back as f_type with the order, and its
 * price.
 */
class FreightItemBean {
    var type: Int = 0

    var price: Double = 0.0
}
