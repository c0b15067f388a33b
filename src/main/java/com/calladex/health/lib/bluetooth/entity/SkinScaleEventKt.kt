@file:JvmName("SkinScaleEventKt")

package com.calladex.health.lib.bluetooth.entity

/**
 * 皮肤测试
 */
//熄灭
const val DEVICE_TURN_OFF = 1

//待机
const val DEVICE_STANDBY = 2
