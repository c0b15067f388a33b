/*
 * Replaces the MPAndroidChart X-axis renderer so that labels are drawn through
 * ChartUtils.drawXAxisValue and label size is measured by a separate rule for Chinese. computeSize
 * fills the axis's label width, height and rotated-size fields from the longest label, using the
 * axis's own typeface and text size.
 */
package com.calladex.health.widget

import android.graphics.Canvas

import com.calladex.health.config.function.LanguageConfig
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.FSize
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class CustomXAxisRenderer(viewPortHandler: ViewPortHandler?, xAxis: XAxis?, trans: Transformer?) :
    XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawLabel(
        c: Canvas?,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: MPPointF?,
        angleDegrees: Float
    ) {

        ChartUtils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees)
    }

    override fun computeSize() {
        val longest = mXAxis.longestLabel
        mAxisLabelPaint.typeface = mXAxis.typeface
        mAxisLabelPaint.textSize = mXAxis.textSize
        val labelSize = Utils.calcTextSize(mAxisLabelPaint, longest)
        val labelWidth: Float
        val labelHeight: Float
        // In Chinese, each character is treated as a square as tall as one CJK glyph: a
        // 3-character label with a 30 px glyph height gets a width of 90 px.
        if (LanguageConfig.isChinese()) {
            labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "弹")
            labelWidth = longest.length * labelHeight
        } else {
            labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q")
            labelWidth = labelSize.width
        }

        val labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(
            labelWidth,
            labelHeight,
            mXAxis.labelRotationAngle
        )
        mXAxis.mLabelWidth = Math.round(labelWidth)
        mXAxis.mLabelHeight = Math.round(labelHeight)
        mXAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width)
        mXAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height)
        // Both FSize objects go back to the library pool only after their values are copied out;
        // labelSize is recycled even when the Chinese branch ignores its width.
        FSize.recycleInstance(labelRotatedSize)
        FSize.recycleInstance(labelSize)
    }
}
