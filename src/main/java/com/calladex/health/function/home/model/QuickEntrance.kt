/*
 * Defines the type codes 1 to 8 for quick-entrance shortcuts, and an immutable data class that
 * pairs an icon resource id and a title with one of those codes.
 */
package com.calladex.health.function.home.model

import java.io.Serializable

const val QUICK_ENTRANCE_TYPE_BODY_WEIGHT = 1 //体重
const val QUICK_ENTRANCE_TYPE_FORHEAD_TEMPERATURE = 2 //额温枪
const val QUICK_ENTRANCE_TYPE_SKIN_CARE = 3 //肌肤管家
const val QUICK_ENTRANCE_TYPE_BASE_TEMPERATURE = 4 //基础体温
const val QUICK_ENTRANCE_TYPE_BABY_HEART_BEAT = 5 //宝宝心跳
const val QUICK_ENTRANCE_TYPE_BABY_MOVEMENT = 6 //胎动
const val QUICK_ENTRANCE_TYPE_NUTRITION = 7 //营养餐
const val QUICK_ENTRANCE_TYPE_FETAL_RATE = 8 //胎心率

/**
 * type is a plain Int, so nothing here limits it to the constants above.
 */
data class QuickEntrance(val icon: Int, val title: String, val type: Int) : Serializable
