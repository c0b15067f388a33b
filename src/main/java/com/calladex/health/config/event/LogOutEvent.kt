package com.calladex.health.config.event

/**
 * 退出登录
 */
class LogOutEvent()
