/*
 * Serializable item with fixed id and sku_id plus mutable num and stock.
 */
package com.calladex.health.function.shop.model

import java.io.Serializable

class CheckSumBean(val id: Int, val sku_id: Int) : Serializable {
    var num: Int = 0
    var stock: Int = 0
}
