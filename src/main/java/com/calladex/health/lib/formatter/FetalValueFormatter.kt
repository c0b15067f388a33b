/*
 * Chart axis label formatter that prints only the values 80 and 200 as whole numbers and leaves
 * every other tick blank.
 */
package com.calladex.health.lib.formatter

import com.github.mikephil.charting.formatter.ValueFormatter

class FetalValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        when (value) {
            80f, 200f ->
                return value.toInt().toString()
            else -> {
                return ""
            }
        }
    }
}
