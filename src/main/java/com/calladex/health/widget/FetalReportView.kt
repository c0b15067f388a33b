/*
 * Draws a horizontal track of seven evenly spaced dots, with each slot's date above it and, for
 * Chinese only, a status label below. setData stores the list and redraws; onDraw walks slots 0 to
 * 6 and decorates only those that have a report. init computes the height once from text bounds
 * and fixed margins, and onMeasure forces that exact height, so layout and drawing share mHeight
 * and mDateTextHeight from construction onward.
 */
package com.calladex.health.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.function.fetal.model.FetalReport
import com.calladex.health.lib.utils.DensityUtil

class FetalReportView : View {

    private val SIZE_TEXT_DATE = DensityUtil.dip2px(9F)
    private val SIZE_TEXT_STATUS = DensityUtil.dip2px(11F)

    private val PROGRESS_TOP_MARGIN = DensityUtil.dip2px(8F)
    private val PROGRESS_BOTTOM_MARGIN = DensityUtil.dip2px(25F)
    private val mLineWidth = DensityUtil.dip2px(5f)
    private val mCircleRadius = DensityUtil.dip2px(6f)
    private val mTextPaint = TextPaint()
    private val mPaint = Paint()
    private val COLOR_GRAY = resources.getColor(R.color.text_light)
    private val COLOR_BACKGROUND = resources.getColor(R.color.background)
    private val COLOR_GREEN_DARK = resources.getColor(R.color.green_dark)

    private val COLOR_GREEN_LIGHT = resources.getColor(R.color.green_light)
    private val COLOR_BLACK = resources.getColor(R.color.text_normal)
    private val MARGIN_LEFT = DensityUtil.dip2px(28F)
    private val MARGIN_RIGHT = DensityUtil.dip2px(28F)
    private val MARGIN_TOP_BOTTOM = DensityUtil.dip2px(4f)
    /**
     * Only the first seven entries are drawn; a shorter list leaves its trailing slots as plain
     * background dots.
     */
    private var mData: List<FetalReport> = mutableListOf()
    private var mDateTextHeight = 0
    private var mHeight = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
    ) : super(
        context,
        attributeSet
    ) {
        init()
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
    ) : super(
        context, attributeSet, defStyleAttr
    ) {
        init()
    }

    /**
     * Every constructor calls this, so mHeight is ready before the first onMeasure. Text heights
     * come from the bounds of a fixed sample string at each size, so they depend on the font, not
     * on the actual dates or labels.
     */
    private fun init() {
        mTextPaint.isAntiAlias = true
        mHeight = 0
        val rect = Rect()
        mTextPaint.textSize = SIZE_TEXT_DATE.toFloat()
        mTextPaint.getTextBounds("test", 0, 4, rect)
        mHeight += rect.height()
        mDateTextHeight = rect.height()
        mTextPaint.textSize = SIZE_TEXT_STATUS.toFloat()
        mTextPaint.getTextBounds("test", 0, 4, rect)
        mHeight += rect.height()
        mHeight += PROGRESS_TOP_MARGIN
        mHeight += PROGRESS_BOTTOM_MARGIN
        mHeight += mCircleRadius
        mHeight += MARGIN_TOP_BOTTOM
        mPaint.isAntiAlias = true
    }

    /**
     * No re-measure is requested because the height does not depend on the data.
     */
    fun setData(data: List<FetalReport>) {
        mData = data
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        val width = this.width - MARGIN_LEFT - MARGIN_RIGHT //可绘制宽度
        // Stacks the top margin, the date row, the gap and one radius, so each circle's top sits
        // just below the dates.
        val centerY = mCircleRadius.toFloat() + (MARGIN_TOP_BOTTOM + mDateTextHeight + PROGRESS_TOP_MARGIN)
        mPaint.color = COLOR_BACKGROUND
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        // With FILL_AND_STROKE at this width, circles drawn with mPaint extend half the line width
        // beyond mCircleRadius.
        mPaint.strokeWidth = mLineWidth.toFloat()
        canvas.drawLine(
            MARGIN_LEFT.toFloat(),
            centerY,
            (this.width - MARGIN_RIGHT).toFloat(),
            centerY,
            mPaint
        )

        // Seven points span six gaps; e.g. with 600 px of drawable width each gap is 100 px and
        // slot 3 sits at MARGIN_LEFT + 300.
        val everyDistance = width.toFloat() / 6F //计算每个点X坐标之间的距离
        mPaint.color = COLOR_GREEN_DARK
        for (i in 0..6) {
            val centerX = MARGIN_LEFT + (i * everyDistance)
            mPaint.color = COLOR_BACKGROUND
            // The gray dot is drawn for every slot, even without data, so empty slots still show
            // on the track.
            canvas.drawCircle(centerX, centerY, mCircleRadius.toFloat(), mPaint)

            if (i >= mData.size) {
                continue
            }
            val report = mData[i]
            val date = report.date
            val state =
                if (report.status == 1) resources.getString(R.string.measured) else resources.getString(
                    R.string.measured_no
                )
            val textHeight = Rect()
            mTextPaint.color = COLOR_GRAY
            mTextPaint.textSize = SIZE_TEXT_DATE.toFloat()

            // Measured to center the date on the dot; the baseline at the text height puts it at
            // the view's top edge.
            mTextPaint.getTextBounds(date, 0, date.length, textHeight)
            canvas.drawText(
                report.date,
                centerX - (textHeight.width() / 2F),
                textHeight.height().toFloat(),
                mTextPaint
            )

            mTextPaint.textSize = SIZE_TEXT_STATUS.toFloat()
            mTextPaint.getTextBounds(state, 0, state.length, textHeight)

            // Status 1 counts as measured; any other value is shown as not measured.
            mTextPaint.color = if (report.status == 1) {
                COLOR_BLACK
            } else {
                COLOR_GRAY
            }
            // Other languages get dates and dots only, though mHeight still reserves the label
            // row.
            if (LanguageConfig.isChinese()) {
                canvas.drawText(
                    state,
                    centerX - (textHeight.width() / 2F),
                    (mHeight - MARGIN_TOP_BOTTOM).toFloat(),
                    mTextPaint
                )
            }

            if (report.status == 1) {
                // For measured slots a light-to-dark vertical gradient across the circle's
                // diameter covers the gray dot; the shader is cleared afterwards so the next
                // slot's gray dot is drawn in plain color.
                val linearGradient = LinearGradient(
                    centerX,
                    centerY - mCircleRadius,
                    centerX,
                    centerY + mCircleRadius,
                    COLOR_GREEN_LIGHT,
                    COLOR_GREEN_DARK,
                    Shader.TileMode.CLAMP
                )
                mPaint.shader = linearGradient
                canvas.drawCircle(centerX, centerY, mCircleRadius.toFloat(), mPaint)
                mPaint.shader = null
            }
        }
    }

    /**
     * Width follows the parent spec; the height spec is replaced by EXACTLY mHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                mHeight,
                MeasureSpec.EXACTLY
            )
        )
    }

}
