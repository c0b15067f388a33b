/*
 * Serializable data class for one order's goods line: ids, count, price, color, SKU, status and
 * URL, plus an untyped explain value.
 */
package com.calladex.health.function.shop.model

import java.io.Serializable

data class ZyDetail(
    val ctime: String,
    val explain: Any,
    val goods_id: String,
    val goods_num: Int,
    val goods_price: Double,
    val id: String,
    val order_id: String,
    val product: String,
    val t_status: String,
    val url: String,
        val goods_color: String,
        val sku_id: String


) : Serializable
