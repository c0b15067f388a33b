/*
 * Event object that wraps one BTHomeItemItemBean in its data field.
 */
package com.calladex.health.function.company_tem.model

class RefreshBTHomeEvent(val data: BTHomeItemItemBean)
