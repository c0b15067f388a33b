@file:JvmName("AnimEventKt")

package com.calladex.health.config.event

/**
 * 动画减少
 * type:Int
 * TYPE_ANIM_HOME      首页
 *
 */

const val TYPE_ANIM_HOME = 1
