@file:JvmName("AnimEventKt")

package com.calladex.health.config.event

/**
 * pos defaults to 0. type takes codes such as TYPE_ANIM_HOME.
 */
data class AnimEvent(val type: Int, val pos: Int = 0)

/**
 * 动画减少
 * type:Int
 * TYPE_ANIM_HOME      首页
 *
 */

const val TYPE_ANIM_HOME = 1
