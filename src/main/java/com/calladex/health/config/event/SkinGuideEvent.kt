@file:JvmName("SkinGuideEventKt")

package com.calladex.health.config.event

/**
 * 关闭引导页
 * type:Int
 */
class SkinGuideEvent(val type:Int)

/**
 * 关闭引导
 * type:Int
 * TYPE_SKIN_GUIDE_PROFILE   关闭引导页面
 * TYPE_SKIN_GUIDE_PLAN      关闭引导方案
 *
 */

const val TYPE_SKIN_GUIDE_PROFILE= 1
/**
 * These are the values for SkinGuideEvent.type and must stay distinct.
 */
const val TYPE_SKIN_GUIDE_PLAN= 2
