package com.calladex.health.function.alarm.alarm;

/**
 * 闹钟提醒界面（未锁屏时）：与全屏提醒相同的稍后提醒与关闭，AlarmWeightReceiver 在未锁屏时打开它。
 */
public class AlarmAlert extends AlarmAlertFullScreen {
}
