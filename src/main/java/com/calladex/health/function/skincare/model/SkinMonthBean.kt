/*
 * Holds a month's skin plan: needed days, type, plan text, date range and an optional WeekDay
 * list.
 */
package com.calladex.health.function.skincare.model

import com.calladex.health.function.plan.skin.adapter.WeekDay

class SkinMonthBean {
    var need_day = 0
    var type = 0
    var list: List<WeekDay>? = null
    var plan = ""
    var start_date = ""
    var end_date = ""
}
