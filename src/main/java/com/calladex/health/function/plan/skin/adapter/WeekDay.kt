package com.calladex.health.function.plan.skin.adapter

/**
 * ctime holds epoch seconds; the adapter multiplies it by 1000 for milliseconds.
 */
class WeekDay(var ctime:Int ,var week: String,var status: Int) {

    var cdate = ""

    private var isSelected = false

    // Selection is derived from the status, not from the stored flag
    fun isSelected(): Boolean {
        return status == 1 || status == 2
    }

    fun setSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }
}
