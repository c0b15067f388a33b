/*
 * Event carrying a device state, which defaults to DEVICE_TURN_OFF when no type is given.
 */
@file:JvmName("SkinScaleEventKt")

package com.calladex.health.lib.bluetooth.entity

class SkinScaleEvent(val type: Int = DEVICE_TURN_OFF/*1 熄灭，2待机*/) {

}

/**
 * 皮肤测试
 */
//熄灭
const val DEVICE_TURN_OFF = 1

//待机
const val DEVICE_STANDBY = 2
