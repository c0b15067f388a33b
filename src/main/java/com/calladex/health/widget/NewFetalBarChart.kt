/*
 * Draws a horizontally scrollable bar chart of HealthChartDataMod2 entries and turns taps into a
 * selection and callbacks. setData turns each entry's during value into a bar point in mPoints.
 * onDraw paints the grid, bars, date captions and a floating label for the selected entry.
 * onTouchEvent changes mMoveX or the selection and then calls invalidate. mData and mPoints are
 * parallel lists with matching indexes, and mTranslateX, mMoveX and mLastX together map x values
 * between content and screen coordinates.
 */
package com.calladex.health.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Shader
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration

import com.calladex.health.R
import com.calladex.health.function.fetal.model.HealthChartDataMod2
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.drawableToBitmap

class NewFetalBarChart : View, FetalChartView {
    private var mCallback: FetalChartView.Callback? = null
    /**
     * mStartX and mStartY hold the pointer position of the previous touch event, not only the down
     * position, because ACTION_MOVE overwrites them.
     */
    private var mStartX = 0f
    private var mStartY = 0f
    /**
     * Wall-clock time of ACTION_DOWN in milliseconds, compared on ACTION_UP to tell a tap (under
     * 500 ms) from a drag.
     */
    private var mStartTme = 0L

    /**
     * Width of one horizontal slot, an eighth of the measured width; entry i sits at (i + 1)
     * slots, so slots 1 to 7 hold the visible bars.
     */
    private var mXunit = 0f
    /**
     * Height of one vertical step, the area above the bottom margin split into 9; with the 135
     * scale each step stands for 15 units of during.
     */
    private var mYunit = 0f
    /**
     * Entries with newly supplied lists prepended at the front; index i here matches index i in
     * mPoints.
     */
    private val mData = arrayListOf<HealthChartDataMod2>()


    /**
     * Filled by calculateControlPoint with 2n - 2 points for n input points, or left empty for
     * fewer than two.
     */
    private val mControlPointList = arrayListOf<PointF>()
    /**
     * Bar tops in unscrolled content coordinates, rebuilt only by setData, so they keep the mXunit
     * and height in effect at that call.
     */
    private val mPoints = arrayListOf<PointF>()

    /**
     * Fraction of the gap to a neighbouring point used to place each curve control point.
     */
    private val SMOOTHNESS = 0.16

    private val mPaint = Paint()

    private val COLOR_BLUE = resources.getColor(R.color.fetal_bar_green_nor)
    private val COLOR_BG = resources.getColor(R.color.bar_bg)
    private val COLOR_GRID = resources.getColor(R.color.twxylineshense)
    private val COLOR_TEXT_SOFT = resources.getColor(R.color.text_soft)
    private val COLOR_ORANGE = resources.getColor(R.color.orange)
    private val LINE_WIDTH = DensityUtil.dip2px(2f)
    private val BAR_WIDTH = DensityUtil.dip2px(24f)
    /**
     * Height of the strip below the bars that holds the date and time captions.
     */
    private val MARGIN_BOTTOM = DensityUtil.dip2px(55f)
    private val COUNT_X = 8
    private val COUNT_Y = 9

    private var mPath = Path()
    private var mTextPaint = TextPaint()

    /**
     * The label box spans y from LABEL_MARGIN_TOP to LABEL_MARGIN_TOP + LABEL_H and is LABEL_W
     * wide around its centre x.
     */
    private var LABEL_H = DensityUtil.dip2px(56f)
    private var LABEL_MARGIN_TOP = DensityUtil.dip2px(16f)
    private var LABEL_W = DensityUtil.dip2px(100f)
    /**
     * Label centre in content coordinates with mMoveX taken out, set on a tap; 0 means no label
     * has been placed, which drawLabel and isInLabel both test.
     */
    private var mLastX = 0F

    /**
     * Shift that brings the newest seven bars into view when there are more than seven; recomputed
     * on every draw.
     */
    private var mTranslateX = 0f
    /**
     * Unclamped sum of horizontal deltas over one gesture, used only to decide on ACTION_UP
     * whether it was a tap.
     */
    private var mMoveXT = 0f
    /**
     * Drag offset added to every bar x, clamped in onTouchEvent to 0..(points - 7) * mXunit so
     * dragging right reveals earlier bars.
     */
    private var mMoveX = 0f
    private var mVelocityTracker: VelocityTracker? = null


    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init()
    }

    override fun setCallback(callback: FetalChartView.Callback) {
        mCallback = callback
    }

    private fun init() {
        mPaint.isAntiAlias = true
        mPaint.color = COLOR_BLUE
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = LINE_WIDTH.toFloat()

        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = DensityUtil.dip2px(9f).toFloat()

        configHolder()

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A 1080 px wide view gives 135 px slots.
        mXunit = MeasureSpec.getSize(widthMeasureSpec) / COUNT_X.toFloat()
        mYunit = (MeasureSpec.getSize(heightMeasureSpec) - MARGIN_BOTTOM) / COUNT_Y.toFloat()
    }


    /**
     * Prepends list, so entries delivered after Callback.load land in front of the current ones,
     * then rebuilds every point from scratch.
     */
    override fun setData(list: List<HealthChartDataMod2>, needClear: Boolean) {
        if (needClear) {
            mData.clear()
            mMoveX = 0f
            mLastX = 0f
        } else if (mLastX != 0f) {
            mLastX += list.size * mXunit
        }
        mData.addAll(0, list)
        mPoints.clear()

        mData.forEachIndexed { index, healthChartDataMod ->
            val x = (index + 1) * mXunit
            // bar height scales the duration against a 135 maximum
            val h = height - MARGIN_BOTTOM - healthChartDataMod.during.toInt() * (height - MARGIN_BOTTOM).toDouble() / 135
            // Chart height is 9 * mYunit, so a during of 120 gives y = 9 - 8 = 1 step, level with
            // the 120 grid line, and a during of 0 puts the bar top on the baseline.
            val y = h
            mPoints.add(PointF(x, y.toFloat()))
            LogUtil.d("FetalLine h:$h val:${healthChartDataMod.`val`}")
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawColor(COLOR_BG)
        drawView(canvas)
    }

    private fun drawView(canvas: Canvas?) {
        if (canvas == null) return
        // Any exception while drawing is printed and the rest of that frame is skipped.
        try {
            canvas.drawColor(COLOR_BG)

            mPaint.color = Color.WHITE
            mPaint.style = Paint.Style.FILL
            // White strip behind the date and time captions.
            canvas.drawRect(0F, height - MARGIN_BOTTOM.toFloat(), width.toFloat(), height.toFloat(), mPaint)
            drawData(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Draws four solid horizontal lines at 1, 3, 5 and 7 steps labelled 120, 90, 60 and 30,
     * matching the 15-per-step bar scale; it uses the text size drawData set before calling it.
     */
    private fun drawCoordinate(canvas: Canvas) {
        mPaint.color = COLOR_GRID
        mPaint.strokeWidth = 2f

        // One height taken from "200" gives every label the same baseline offset below its line.
        val textBounds = getTextBounds("200", mTextPaint)
        val textHeight = textBounds.height()
        val xGap = DensityUtil.dip2px(4f)
        // This local width shadows the view width, so the line end uses this.width explicitly.
        val width = DensityUtil.dip2px(18f)

        mTextPaint.color = resources.getColor(R.color.text_soft)

        var pathEffect = DashPathEffect(floatArrayOf(20f, 5f), 0f)
        for (i in 0..3) {
            // Clears any dash or alpha left on the shared paint so the grid lines draw solid and
            // opaque.
            mPaint.pathEffect = null
            mPaint.color = COLOR_GRID
            mPaint.alpha = 255
            canvas.drawLine((0f + 0f), i * mYunit * 2 + mYunit, this.width.toFloat(), i * mYunit * 2 + mYunit, mPaint)

            val text = "${(120 - (30 * i))}"
            canvas.drawText(text, width.toFloat(), i * mYunit * 2 + mYunit + textHeight + xGap, mTextPaint)
        }

    }

    private fun getTextBounds(text: String, paint: TextPaint): Rect {
        val result = Rect()
        paint.getTextBounds(text, 0, text.length, result)
        return result
    }

    private fun drawData(canvas: Canvas) {
        // With 10 points the shift is -3 slots: point 9 at 10 slots lands on slot 7 and point 3
        // lands on slot 1, and mMoveX can add those 3 slots back.
        if (mPoints.size > 7) {
            mTranslateX = -(mPoints.size - 7) * mXunit
        } else {
            mTranslateX = 0f
        }

        val chartheight = height - MARGIN_BOTTOM
        mPaint.style = Paint.Style.FILL
        canvas.save()
        canvas.translate(mTranslateX + 0f, 0f)

        // one vertical grid line per point
        for (point in mPoints) {
            mPaint.color = COLOR_GRID
            mPaint.strokeWidth = 2f
            canvas.drawLine(
                    point.x + mMoveX,
                    0f,
                    point.x + mMoveX,
                    (mYunit * COUNT_Y),
                    mPaint
            )
        }
        // Restored so the legend and horizontal grid stay fixed while bars scroll.
        canvas.restore()

        mTextPaint.color = resources.getColor(R.color.text_gray)
        // This size also applies to drawCoordinate's labels and to the bar captions below.
        mTextPaint.textSize = DensityUtil.dip2px(11f).toFloat()
        val s = resources.getString(R.string.fetal_move_legend)
        val bx = getTextBounds(s, mTextPaint)
        canvas.drawText(
                s,
                DensityUtil.dip2px(18f).toFloat(),
                (DensityUtil.dip2px(20f)).toFloat() + bx.height(),
                mTextPaint
        )

        drawCoordinate(canvas)

        //datapaint
        canvas.save()
        canvas.translate(mTranslateX + 0f, 0f)

        mPaint.style = Paint.Style.FILL
        // Indexing mData by the mPoints index relies on setData keeping both lists the same size.
        mPoints.forEachIndexed { index, point ->
            val dataPaint = mData[index]
            dataPaint.`val`
            if (dataPaint.isSelected) {
                mPaint.color = Color.parseColor("#15C9B9")
            } else {
                mPaint.color = Color.parseColor("#9CE1DC")
            }

            // Each bar is a line with stroke width BAR_WIDTH running from the baseline up to
            // point.y.
            mPaint.strokeWidth = BAR_WIDTH.toFloat()
            canvas.drawLine(
                    point.x + mMoveX,
                    (height - MARGIN_BOTTOM.toFloat()),
                    point.x + mMoveX,
                    point.y,
                    mPaint
            )
            var ms_start_date_date = mData[index].ctime

            // Date caption goes 17dp below the chart and the time caption below it, both centred
            // on the bar.
            val SSdate = DateUtils.format(ms_start_date_date.toLong(), "MM/dd")
            val SSdate1 = DateUtils.format(ms_start_date_date.toLong(), "HH:mm")
            val bsX_02 = getTextBounds(SSdate, mTextPaint)
            val textHeightNormal = bsX_02.height()
            mTextPaint.color = resources.getColor(R.color.text_normal)
            canvas.drawText(
                    SSdate,
                    point.x - (bsX_02.width() / 2.0F) + mMoveX,
                    ((chartheight + textHeightNormal) + DensityUtil.dip2px(17f)).toFloat(),
                    mTextPaint
            )

            val bsX_03 = getTextBounds(SSdate1, mTextPaint)
            val textHeight = bsX_03.height()
            mTextPaint.color = COLOR_TEXT_SOFT
            canvas.drawText(
                    SSdate1,
                    point.x - (bsX_03.width() / 2.0F) + mMoveX,
                    ((textHeight + chartheight + textHeightNormal) + DensityUtil.dip2px(22f)).toFloat(),
                    mTextPaint
            )
        }

        //選択したlabel
        mData.forEachIndexed { index, healthChartDataMod ->
            if (healthChartDataMod.isSelected) {
                // Drawn before the restore, so labels scroll together with the bars.
                drawLabel(index, canvas)
            }
        }

        canvas.restore()
    }

    /**
     * Draws the callout for one entry: a triangle and dashed line at its bar, a gradient box
     * showing the date, the during value and a unit, and an arrow icon. The pointer always sits on
     * the bar, while the box centre comes from mLastX once set, so the edge clamping done on tap
     * keeps it inside the view. Colours depend on whether val, truncated to an integer, lies in
     * 0..135.
     */
    private fun drawLabel(index: Int, canvas: Canvas) {
        val x = mPoints[index].x + mMoveX
        val y = mPoints[index].y
        val data = mData[index]
        val existed = data.`val`.toInt() in (0..135)
        // Bottom edge of the box, which is also where the pointer triangle and dashed line meet
        // it.
        val start = LABEL_MARGIN_TOP.toFloat() + LABEL_H
        val endColor = if (existed) {
            Color.parseColor("#15C9B9")
        } else {
            resources.getColor(R.color.label_bg_ab_end)
        }
        run {
            val drawableHeight = DensityUtil.dip2px(5f)
            val drawableWidth = DensityUtil.dip2px(3f)
            val p = Path()
            // Triangle with its apex 5dp below the box bottom and a 6dp wide base on the box edge.
            p.moveTo(x, start + drawableHeight)
            p.lineTo(x + drawableWidth, start)
            p.lineTo(x - drawableWidth, start)
            p.lineTo(x, start + drawableHeight)
            mPaint.color = endColor
            mPaint.style = Paint.Style.FILL
            canvas.drawPath(p, mPaint)
        }
        run {
            val pathEffect = DashPathEffect(floatArrayOf(20f, 5f), 0f)
            mPaint.pathEffect = pathEffect
            mPaint.strokeWidth = 2f
            mPaint.color = if (existed) {
                resources.getColor(R.color.blue_light1)
            } else {
                COLOR_ORANGE
            }
            // Half-transparent dashed line; dash and alpha are reset afterwards so later fills
            // with the shared paint are not affected.
            mPaint.alpha = 150
            canvas.drawLine(
                    x,
                    height - MARGIN_BOTTOM.toFloat(),
                    x,
                    start + DensityUtil.dip2px(5f),
                    mPaint
            )
            mPaint.pathEffect = null
            mPaint.alpha = 255
        }

        var tempx = x
        // Adding mMoveX back converts the stored anchor into the translated content frame the
        // canvas is in.
        if (mLastX != 0f) {
            tempx = mLastX + mMoveX
        }
        // Vertical gradient running from the box top to its bottom edge.
        val shader = LinearGradient(
                tempx,
                LABEL_MARGIN_TOP.toFloat(),
                tempx,
                start,
                if (existed) {
                    Color.parseColor("#5FE0B4")
                } else {
                    resources.getColor(R.color.label_bg_ab_start)
                },
                if (existed) {
                    Color.parseColor("#15C9B9")
                } else {
                    resources.getColor(R.color.label_bg_ab_end)
                },
                Shader.TileMode.CLAMP
        )
        mPaint.shader = shader
        val left = tempx - LABEL_W / 2F
        // The float-coordinate drawRoundRect exists only from API 21, so older devices get square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(
                    tempx - LABEL_W / 2F,
                    LABEL_MARGIN_TOP.toFloat(),
                    tempx + LABEL_W / 2F,
                    start,
                    DensityUtil.dip2px(4f).toFloat(),
                    DensityUtil.dip2px(4f).toFloat(),
                    mPaint
            )
        } else {
            canvas.drawRect(
                    tempx - LABEL_W / 2F,
                    LABEL_MARGIN_TOP.toFloat(),
                    tempx + LABEL_W / 2F,
                    start,
                    mPaint
            )
        }
        // Cleared so later fills with the shared paint use a solid colour.
        mPaint.shader = null

        // Text starts 12dp inside the box's left edge.
        var offsetX = left + DensityUtil.dip2px(12f)

        run {
            var dateStr = DateUtils.format(data.ctime.toLong(), "yyyy/MM/dd")
            mTextPaint.textSize = DensityUtil.dip2px(11f).toFloat()
            mTextPaint.color = Color.WHITE
            val bsX_04 = getTextBounds(dateStr, mTextPaint)
            // Date baseline is 10dp below the box top plus the text height.
            val y = LABEL_MARGIN_TOP + DensityUtil.dip2px(10f) + bsX_04.height()
            canvas.drawText(dateStr, offsetX, y.toFloat(), mTextPaint)

            val scorStr = data.during
            mTextPaint.textSize = DensityUtil.dip2px(26f).toFloat()
            // during is truncated to an integer for display, and the unit text follows it 4dp to
            // the right.
            val textBounds = getTextBounds("${scorStr.toInt()}", mTextPaint)
            val textHeight = y + textBounds.height() + DensityUtil.dip2px(9f)
            canvas.drawText("${scorStr.toInt()}", offsetX, textHeight.toFloat(), mTextPaint)

            val s = resources.getString(R.string.fetal_move_unit_per_minute)
            mTextPaint.textSize = DensityUtil.dip2px(9f).toFloat()
            val bx = getTextBounds(s, mTextPaint)
            canvas.drawText(
                    s,
                    offsetX + textBounds.width() + DensityUtil.dip2px(4f),
                    textHeight.toFloat(),
                    mTextPaint
            )
        }

        val bmp = drawableToBitmap(
                resources.getDrawable(R.mipmap.icon_arrow_right_white)
        )
        val matrix = Matrix()
        // Arrow is placed 14dp inside the right edge and 25dp below the box top.
        matrix.preTranslate(
                tempx + LABEL_W / 2f - DensityUtil.dip2px(14f),
                (LABEL_MARGIN_TOP + DensityUtil.dip2px(25f)).toFloat()
        )
        // At this point the paint has no shader and full alpha, so the bitmap draws unchanged.
        canvas.drawBitmap(bmp, matrix, mPaint)

    }

    /**
     * Calculate control point coordinate
     *
     * @param points
     */
    private fun calculateControlPoint(points: List<PointF>) {
        mControlPointList.clear()
        if (points.size <= 1) {
            return
        }
        // First and last points get one control point each, moved horizontally toward their
        // neighbour at the same y; each interior point gets two, on a line through it parallel to
        // the chord between its neighbours.
        points.forEachIndexed { index, point ->
            if (index == 0) {
                val point1 = points[index + 1]
                val x = point.x + (point1.x - point.x) * SMOOTHNESS
                mControlPointList.add(PointF(x.toFloat(), point.y))
            } else if (index == points.size - 1) {
                val point2 = points[index - 1]
                val x = point.x - (point.x - point2.x) * SMOOTHNESS
                mControlPointList.add(PointF(x.toFloat(), point.y))
            } else {
                val point1 = points[index - 1]
                val point2 = points[index + 1]
                // With neighbours (0,0) and (20,20) around (10,5): k = 1 and b = -5, giving
                // control points (8.4, 3.4) and (11.6, 6.6).
                val k = (point2.y.toDouble() - point1.y) / (point2.x.toDouble() - point1.x)
                val b = (point.y - point.x * k).toFloat()
                val x1 = point.x - (point.x - point1.x) * SMOOTHNESS
                mControlPointList.add(PointF(x1.toFloat(), (k * x1 + b).toFloat()))
                val x2 = point.x + (point2.x - point.x) * SMOOTHNESS
                mControlPointList.add(PointF(x2.toFloat(), (k * x2 + b).toFloat()))
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Disable accidental touch
        if (event!!.action == MotionEvent.ACTION_DOWN && event.edgeFlags != 0) {
            // A down event flagged as touching a screen edge is refused.
            return false
        }
        // Asks ancestors not to intercept the gesture, so an enclosing scroll container does not
        // take horizontal drags.
        parent.requestDisallowInterceptTouchEvent(true)
        obtainVelocityTracker(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = event.x
                mStartY = event.y
                mStartTme = System.currentTimeMillis()
                mMoveXT = 0f
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                val screenX = event.x
                val screenY = event.y

                // mStartX is reset on every move, so each step is only the delta since the previous
                // event. mMoveXT sums these steps over the whole gesture.
                mMoveXT += screenX - mStartX
                mVelocityTracker!!.computeCurrentVelocity(200)
                // With 10 points and 135 px slots, mMoveX ranges over 0..405.
                mMoveX += screenX - mStartX
                if (mMoveX < 0) {
                    mMoveX = 0f
                } else if (mPoints.size > 7) {
                    if (mMoveX > (mPoints.size - 7) * mXunit) {
                        if (mData.isNotEmpty()) {
                            // Every move event past the limit calls load while the front entry's
                            // load flag is 1; a following setData prepends the new entries.
                            if (mData[0].load == 1) {
                                mCallback?.load()
                            }
                        }
                        mMoveX = (mPoints.size - 7) * mXunit
                    }
                } else {
                    mMoveX = 0f
                }
                mStartX = screenX
                mStartY = screenY
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // A tap must finish within 500 ms and its horizontal movement must stay under the
                // system touch slop.
                if (System.currentTimeMillis() - mStartTme < 500) {
                    // Click event
                    if (Math.abs(mMoveXT) < ViewConfiguration.get(context).scaledTouchSlop) {
                        val x = event.x
                        val y = event.y
                        var tapPosition = -1
                        // Hit areas are in screen coordinates, adding mTranslateX and mMoveX; if
                        // several bars match, the last one wins.
                        mPoints.forEachIndexed { index, pointF ->
                            val left = pointF.x + mTranslateX + mMoveX - BAR_WIDTH / 2
                            val right = pointF.x + mTranslateX + mMoveX + BAR_WIDTH / 2
                            val top = (pointF.y).toInt()
                            if (x in left..right && y.toInt() in top..(height - MARGIN_BOTTOM)) {
                                tapPosition = index
                            }
                        }
                        if (tapPosition != -1) {
                            mData.forEach {
                                it.isSelected = false
                            }
                            mData[tapPosition].isSelected = true
                            // keep the label inside the view horizontally
                            var tempx = mPoints[tapPosition].x + mMoveX
                            // With width 1080, label width 300 and 16dp = 48 px, a centre at 1000
                            // gives 1150, so it moves left by 118 to 882, leaving the right edge
                            // 48 px inside.
                            if (tempx + LABEL_W / 2f + mTranslateX > width) {
                                tempx -= ((tempx + LABEL_W / 2f + mTranslateX) - width + DensityUtil.dip2px(16f))
                            }
                            if (tempx - LABEL_W / 2f + mTranslateX < 0) {
                                tempx += (DensityUtil.dip2px(16f) - (tempx - LABEL_W / 2f + mTranslateX))
                            }
                            // Stored without mMoveX so later drags carry the label along with its
                            // bar.
                            mLastX = tempx - mMoveX
                        }
                        // Uses the mLastX just updated; the click callback receives the selected
                        // entry, whose selection is then cleared so its label disappears on the
                        // next draw.
                        if (isInLabel(event)) {
                            val dataSelected = mData.filter {
                                it.isSelected
                            }
                            if (dataSelected.isNotEmpty()) {
                                mCallback?.click(dataSelected[0])
                                dataSelected[0].isSelected = false
                            }
                        }
                        invalidate()
                    }
                }
                // Released only on ACTION_UP; a new tracker is obtained on the next event.
                releaseVelocityTracker()
            }
        }
        return true
    }

    /**
     * Returns whether the event falls inside the label box, rebuilt in screen coordinates from
     * mLastX, mTranslateX and mMoveX; false when no label has been placed.
     */
    private fun isInLabel(event: MotionEvent): Boolean {
        if (mLastX == 0f) {
            return false
        }
        val labelH = LABEL_H + LABEL_MARGIN_TOP
        val labelInRange = IntRange(LABEL_MARGIN_TOP, labelH)
        val labelInRangeXL = (mLastX + mTranslateX + mMoveX - LABEL_W / 2f)
        val labelInRangeXR = (mLastX + mTranslateX + mMoveX + LABEL_W / 2f)

        if (event.x in labelInRangeXL..labelInRangeXR) {
            if (event.y.toInt() in labelInRange) {
                return true
            }
        }
        return false
    }

    private fun releaseVelocityTracker() {
        mVelocityTracker?.let {
            it.recycle()
            mVelocityTracker = null
        }
    }

    /**
     * Creates a tracker when none is held and records every event of the gesture in it.
     */
    private fun obtainVelocityTracker(event: MotionEvent) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
        mVelocityTracker?.addMovement(event)
    }

    private fun configHolder() {

    }
}
