/*
 * Holds one shop order's fields as an immutable Serializable value, including its list of ZyDetail
 * items.
 */
package com.calladex.health.function.shop.model

import java.io.Serializable

data class OrderBean(
    val address: String, val address_mobile: String, val address_name: String,
    val email: String, val coupon_id: String, val ctime: String,
    val now_time: String,
    val d_price: String, val f_price: String, val ftime: String, val htime: String,
    val id: String, val number: String, val p_status: String, val pay_no: String,
    val pay_price: Double, val product_num: Int, val status: Int, val stream_no: String,
    val uid: String, val utime: String, val pay_type: String,
    val zyDetails: List<ZyDetail>, val kd: String = "",
    val c_price: String
) : Serializable
