/*
 * Chart label formatter that turns an axis value into the name of the entry at that index in
 * values; the value is cut down to an integer, so 2.7 reads entry 2.
 */
package com.calladex.health.lib.formatter

import com.calladex.health.function.skincare.model.SkinCareDetail
import com.github.mikephil.charting.formatter.ValueFormatter

class SkinCareValueFormatter : ValueFormatter() {
    var values: List<SkinCareDetail.ListBean.DataBean>? = null

    override fun getFormattedValue(value: Float): String {
        // The range check runs on the float before truncation, so -0.5 is rejected and size - 0.1
        // still maps to the last entry; an unset list also yields an empty label.
        return if (values != null && value >= 0 && value < values!!.size) {
            val index = value.toInt()
            values!![index].name!!
        } else {
            ""
        }

    }
}
