/*
 * Applies a fixed Typeface to spanned text for both drawing and measuring, so measured widths
 * match what is drawn. Both callbacks route through one helper that swaps the typeface and fakes
 * any bold or italic the old typeface had but the new one lacks.
 */
package com.calladex.health.function.skincare.widget

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class MyTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(drawState: TextPaint) {
        apply(drawState)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    private fun apply(paint: Paint) {
        val oldStyle: Int
        val old = paint.typeface
        // A null typeface counts as style 0, so nothing gets faked.
        oldStyle = old?.style ?: 0

        val newStyle = this.typeface.style

        // Styles the old typeface had but the new one lacks are simulated
        val fake = oldStyle and newStyle.inv()
        // Example: old BOLD_ITALIC (3), new ITALIC (2) gives fake = 1, so only bold is faked.
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = this.typeface
    }
}
