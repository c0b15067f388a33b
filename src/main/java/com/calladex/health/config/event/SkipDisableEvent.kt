package com.calladex.health.config.event

/**
 * 不允许左右滑动事件通知
 */
class SkipDisableEvent()
