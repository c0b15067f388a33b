/*
 * Item-type codes that HeartRateMultiItemBean.itemType returns to tell separator rows from
 * entries.
 */
package com.calladex.health.function.heart_rate.bean

const val TYPE_SEPERATOR=1
const val TYPE_ITEM=2
