@file:JvmName("RefreshEventKt")

package com.calladex.health.config.event

/**
 * type is one of the TYPE_ codes in RefreshEventKt and has no default.
 */
data class RefreshEvent(val type: Int)

/**
 * 刷新
 * type:Int
 * TYPE_REFRESH_NUTRITION_HOME      营养首页刷新积分
 * TYPE_REFRESH_HOME                首页刷新
 * TYPE_REFRESH_PRECONCEPTION_HOME  备孕首页刷新
 */

const val TYPE_REFRESH_NUTRITION_HOME = 1
const val TYPE_REFRESH_HOME = 2
const val TYPE_REFRESH_PRECONCEPTION_HOME = 3
/**
 * Codes 4 and 5 are missing from the list above. Every code must stay distinct so events can be
 * told apart by type.
 */
const val TYPE_REBIND_ALARM_SERVICE = 4
const val TYPE_FOREHEAD_HOME = 5
const val TYPE_SKIN_CARE_HOME_PLAN = 6//护肤计划刷新
const val TYPE_SKIN_CARE_HOME = 7//护肤首页刷新
const val TYPE_HEART_RATE_HOME = 8//心率首页刷新
const val TYPE_B_TEM_HOME = 9//基础体温首页刷新
const val TYPE_SKIN_CALENDAR = 10//护肤日历刷新
const val TYPE_SKIN_DELETE_CUSTOM = 11//删除自定义产品后刷新
