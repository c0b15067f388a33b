/*
 * Chart label formatter that shows only 35, 39, 94 and 100, with one decimal in US number format
 * (35 becomes "35.0"), and gives every other value an empty label.
 */
package com.calladex.health.lib.formatter

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

class PreconceptionValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        when (value) {
            35f, 39f, 94f, 100f -> {
                return String.format(Locale.US, "%.1f", value)
            }
            else -> {
                return ""
            }
        }
    }
}
