/*
 * Defines integer codes for order outcomes and an event class that carries one of them.
 */
package com.calladex.health.function.shop.model

const val ORDER_PAY_SUCCESS = 1

const val ORDER_RECEIVE_SUCCESS = 2

const val ORDER_DELETE_SUCCESS = 3

data class OrderEvent(val type: Int)
