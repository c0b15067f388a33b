package com.calladex.health.function.shop.model

/**
 * 通知刷新订单状态是否要显示
 */
class WaittingPayEvent(val show: Boolean = false)
