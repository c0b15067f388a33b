/*
 * Event object carrying the BTHomeItemItemBean member that a retry concerns.
 */
package com.calladex.health.function.company_tem.model

class BtHomeRetryEvent(val bean: BTHomeItemItemBean)
