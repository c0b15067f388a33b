package com.calladex.health.function.company_tem.model

/**
 * 展示提示弹窗
 */
class ShowNoticeEvent
