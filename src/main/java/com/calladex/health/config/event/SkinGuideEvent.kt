package com.calladex.health.config.event

/**
 * 关闭引导页
 * type:Int
 */
class SkinGuideEvent(val type:Int)
