/*
 * Draws a horizontally scrollable fetal heart-rate chart and turns taps on it into selections and
 * callback clicks. setData puts records at the front of mData, maps each one to a PointF in
 * mPoints (x by index, y by value) and derives Bezier control points from them. onDraw then paints
 * the bottom strip, the vertical grid, the legend, the horizontal grid with the 120–160 band, the
 * curve, the point circles with their date and time, and a label for the selected record.
 * onTouchEvent shares mMoveX with the drawing code: drags shift every point by it and may ask the
 * callback for more data at the far end, while quick taps select a point or click its label.
 * mXunit and height must already be measured when setData runs, because points are computed from
 * them only there.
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

class NewFetalLineChart : View, FetalChartView {
    /**
     * Receives load() when a drag reaches the first point and click() when the selected label is
     * tapped; while null, both are skipped.
     */
    private var mCallback: FetalChartView.Callback? = null

    /**
     * Position of the last touch event; mStartX moves forward on every ACTION_MOVE so each move
     * yields only the step since the previous event, while mStartTme keeps the ACTION_DOWN time
     * for the tap test.
     */
    private var mStartX = 0f
    private var mStartY = 0f
    private var mStartTme = 0L
    /**
     * 滑动到的距离
     */
    private var mMoveX = 0f;
    /**
     * 滑动的距离
     */
    private var mMoveXT = 0f;
    /**
     * 本次按下后累计移动的距离
     */
    private var mMoveXTotal = 0f
    /**
     * startX到画布左边的距离
     */
    private var mTranslateX = 0f
    /**
     * Created on the first event of a gesture and recycled on ACTION_UP; every event is fed to it
     * through obtainVelocityTracker.
     */
    private var mVelocityTracker: VelocityTracker? = null

    constructor(context: Context?) : super(context) {
        // Kotlin runs all property initializers before a secondary constructor body, so mPaint,
        // the colors and the sizes are ready when init() uses them.
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init()
    }

    override fun setCallback(callback: FetalChartView.Callback) {
        mCallback = callback
    }

    /**
     * Fraction of the horizontal gap to a neighbouring point at which a control point is placed;
     * with a 135 px gap the control point sits 8.1 px from its data point, which keeps each
     * segment near its straight chord.
     */
    private val SMOOTHNESS = 0.06 // 贝塞尔平滑系数
    /**
     * Shared by every draw step; each step sets the style, color, width, alpha, shader or path
     * effect it needs, so anything a step leaves set carries into the next step.
     */
    private val mPaint: Paint = Paint()
    private val COLOR_BLUE = resources.getColor(R.color.text_blue_light)
    private val COLOR_YELLOW = resources.getColor(R.color.nice_weight_special_color)
    private val COLOR_BG = resources.getColor(R.color.bar_bg)
    private val COLOR_GRID = resources.getColor(R.color.twxylineshense)
    private val COLOR_TEXT_SOFT = resources.getColor(R.color.text_soft)
    private val COLOR_ORANGE = resources.getColor(R.color.orange)

    /**
     * Sizes are converted from dp to pixels once, at construction.
     */
    private val LINE_WIDTH = DensityUtil.dip2px(2f)
    private val SELECTED_WIDTH = DensityUtil.dip2px(3f)
    private val CIRCLE_RADIUS = DensityUtil.dip2px(4f)
    private val SELECTED_CIRCLE_RADIUS = DensityUtil.dip2px(7f)
    /**
     * Height of the strip at the bottom that holds the date and time under each point; the plot
     * area is the view height minus this.
     */
    private val MARGIN_BOTTOM = DensityUtil.dip2px(55f)
    /**
     * COUNT_X columns across the width and COUNT_Y grid rows over the plot; the y axis spans 80 to
     * 200 in steps of 20, one step per row.
     */
    private val COUNT_X = 8
    private val COUNT_Y = 6
    /**
     * Pixel width of one column and height of one grid row, set in onMeasure; both stay 0 until
     * the first measure.
     */
    private var mXunit = 0f
    private var mYunit = 0f

    /**
     * mData and mPoints are index-aligned: mPoints[i] is where mData[i] is drawn, and records from
     * later setData calls without clearing come first.
     */
    private val mData = ArrayList<HealthChartDataMod2>()
    /**
     * Control points in segment order: the one leaving point 0, then for each inner point the one
     * entering it and the one leaving it, then the one entering the last point; 2 × (n − 1)
     * entries for n points.
     */
    private val mControlPointList: ArrayList<PointF> = ArrayList()
    private val mPoints: ArrayList<PointF> = ArrayList()
    private var mPath: Path = Path()
    private var mTextPaint = TextPaint()
    private fun configHolder() {
    }

    private fun init() {
        mPaint.setAntiAlias(true)
        mPaint.setColor(COLOR_BLUE)
        mPaint.setStyle(Paint.Style.STROKE)
        mPaint.setStrokeWidth(LINE_WIDTH.toFloat())
        mTextPaint.setAntiAlias(true)
        mTextPaint.setTextSize(DensityUtil.dip2px(9f).toFloat())
        configHolder()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Example: a 1080 px wide view gives mXunit = 135; a 760 px tall view with a 160 px
        // MARGIN_BOTTOM leaves a 600 px plot and mYunit = 100.
        mXunit = width / COUNT_X.toFloat()
        mYunit = (height - MARGIN_BOTTOM) / COUNT_Y.toFloat()
    }

    override fun setData(list: List<HealthChartDataMod2>, needClear: Boolean) {
        // Clearing also resets the scroll offset and the selected x; otherwise the incoming
        // records go in front, so every existing point moves right by list.size columns and mLastX
        // moves with it to stay on the same record.
        if (needClear) {
            mData.clear()
            mMoveX = 0f
            mLastX = 0f
        } else if (mLastX != 0f) {
            // mTranslateX drops by the same list.size × mXunit on the next draw, so points already
            // on screen keep their on-screen position.
            mLastX += list.size * mXunit
        }
        mData.addAll(0, list)
        // All points are rebuilt from mXunit and height as they are now; a later size change does
        // not move them until the next setData.
        mPoints.clear()
        mData.forEachIndexed { index, mod2 ->
            var value = mod2.`val`.toDouble()
            // Clamps into the axis range; values above 200 are drawn at 198, while exactly 200
            // stays on the top line.
            if (mod2.`val` < 80) value = 80.0
            if (mod2.`val` > 200) value = 198.0
            // Linear map of 80..200 onto the plot from bottom to top. With a 600 px plot, 140
            // gives 600 − 60 × 600 / 120 = 300, the middle, and 160 gives 200, which is the dashed
            // row 2 line.
            val result =
                height - MARGIN_BOTTOM - ((value - 80) * (height - MARGIN_BOTTOM)) / (200 - 80)//偏移量
            // The first point is one column in from x = 0 and each later point one column further.
            mPoints.add(PointF(mXunit * (index + 1), result.toFloat()))
        }
        // Control points are derived from mPoints and must be rebuilt whenever it changes.
        calculateControlPoint(mPoints)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawColor(COLOR_BG)
        drawView(canvas)
    }

    private fun drawView(canvas: Canvas?) {
        if (canvas == null) return
        try {
            // Fills the whole view, then covers the bottom MARGIN_BOTTOM strip in white for the
            // date labels.
            canvas.drawColor(COLOR_BG)
            mPaint.color = Color.WHITE
            mPaint.style = Paint.Style.FILL
            canvas.drawRect(
                0f,
                (height - MARGIN_BOTTOM).toFloat(),
                width.toFloat(),
                height.toFloat(),
                mPaint
            )
            drawData(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //画坐标轴
    private fun drawCoordinate(canvas: Canvas) {
        //画坐标
        mPaint.setColor(COLOR_GRID)
        mPaint.setStrokeWidth(2F);
        // Bounds of "200" give the label height used to place each axis value just under its grid
        // line.
        var rect = getTextBounds("200", mTextPaint)
        var leftPadding = DensityUtil.dip2px(18f)
        mTextPaint.color = COLOR_TEXT_SOFT
        // The band between row 2 (160) and row 4 (120) marks the normal range; both gradient stops
        // use the same color, so it is a flat fill.
        var gradient = LinearGradient(
            0F, 2 * mYunit, 0F, 4 * mYunit,
            resources.getColor(R.color.nice_fetal_range_color),
            resources.getColor(R.color.nice_fetal_range_color),
            Shader.TileMode.CLAMP
        );
        mPaint.setShader(gradient);
        mPaint.style = Paint.Style.FILL
        canvas.drawRect(
            0F,
            2 * mYunit,
            width.toFloat(),
            4 * mYunit,
            mPaint
        );
        // Cleared so the grid lines and later shapes are not painted with the band shader.
        mPaint.setShader(null);
        val effect = DashPathEffect(floatArrayOf(20f, 5f), 0f)
        //画y的值
        var index = 0
        // Draws COUNT_Y + 1 lines, from 200 at the top (index 0) to 80 at the bottom of the plot
        // (index 6).
        while (index <= COUNT_Y) {
            // Rows 2 and 4 are the 160 and 120 bounds and are dashed; the loop ends on index 6,
            // which clears the path effect again, so the curve drawn later is solid.
            if (index == 2 || index == 4) {
                mPaint.pathEffect = effect
                mPaint.setColor(resources.getColor(R.color.blue_light1))
                mPaint.setAlpha(150)
            } else {
                mPaint.pathEffect = null
                mPaint.setColor(COLOR_GRID)
                mPaint.setAlpha(255)
            }
            canvas.drawLine(
                0f,
                index * mYunit,
                width.toFloat(),
                index * mYunit,
                mPaint
            )
            val text = (200 - index * 20).toString()
            // The 80 label is left out; its line is the plot's bottom edge, where the white strip
            // begins.
            if (text != "80")
                canvas.drawText(
                    text,
                    leftPadding.toFloat(),
                    index * mYunit + rect.height() + DensityUtil.dip2px(4f),
                    mTextPaint
                )
            index++
        }


    }

    /**
     * Returns the tight pixel bounds of str at the paint's current text size, so callers set the
     * size before measuring.
     */
    private fun getTextBounds(str: String, paint: TextPaint): Rect {
        val rect = Rect()
        paint.getTextBounds(str, 0, str.length, rect)
        return rect
    }

    private fun drawData(canvas: Canvas) {
        // Both branches equal (4 − n) × mXunit, which puts the last point, at x = n × mXunit, on
        // column 4, the horizontal middle. Example: n = 10 and mXunit = 50 give −300, so the last
        // point lands at 500 − 300 = 200.
        if (mPoints.size > 4) {
            mTranslateX = -(mPoints.size - 4) * mXunit

        } else {
            mTranslateX = (4 - mPoints.size) * mXunit
        }
        mPaint.style = Paint.Style.FILL
        val maxY = height - MARGIN_BOTTOM
        canvas.save()
        canvas.translate(mTranslateX, 0F);

        // One vertical grid line through every point, shifted by the scroll offset so the grid
        // moves with the data.
        mPoints.forEachIndexed { index, pointF ->
            mPaint.setColor(COLOR_GRID)
            mPaint.setStrokeWidth(2F)
            canvas.drawLine(
                pointF.x + mMoveX,
                0f,
                pointF.x + mMoveX,
                mYunit * COUNT_Y,
                mPaint
            )
        }
        canvas.restore()
        // The legend is drawn in view coordinates from the top-right corner, building right to
        // left by successive translates: normal-range text, its color square, the abnormal text,
        // then the icon.
        val text = resources.getString(R.string.normal_range_temperature_chart)
        val abnormal = resources.getString(R.string.abnormal_temperature_chart)
        mTextPaint.color = resources.getColor(R.color.text_gray)
        // This size is also used, unchanged, for the axis values and the dates below the points
        // later in the same frame.
        mTextPaint.setTextSize(DensityUtil.dip2px(11f).toFloat())
        val rectLabel = getTextBounds(text, mTextPaint)
        canvas.save()
        canvas.translate(
            (width - DensityUtil.dip2px(16f) - rectLabel.width()).toFloat(),
            (DensityUtil.dip2px(20f) + rectLabel.height()).toFloat()
        );
        canvas.drawText(text, 0F, 0F, mTextPaint)
        // Moves left by the square's side plus a gap, and up so the square's top lines up with the
        // text's top.
        canvas.translate(
            -(rectLabel.height() + DensityUtil.dip2px(6f)).toFloat(),
            -(rectLabel.height() - DensityUtil.dip2px(1f)).toFloat()
        )
        mPaint.color = resources.getColor(R.color.nice_fetal_range_color)
        canvas.drawRect(
            0F,
            0F,
            rectLabel.height().toFloat(),
            rectLabel.height().toFloat(),
            mPaint
        )

        val rectAbnormal = getTextBounds(abnormal, mTextPaint)
        // Moves left past the abnormal text and back down to the text baseline.
        canvas.translate(
            -(rectAbnormal.width() + DensityUtil.dip2px(22f)).toFloat(),
            (rectLabel.height() - DensityUtil.dip2px(1f)).toFloat()
        )
        canvas.drawText(abnormal, 0F, 0F, mTextPaint)
        canvas.translate(
            -DensityUtil.dip2px(15f).toFloat(),
            -(rectLabel.height() - DensityUtil.dip2px(1f)).toFloat()
        )
        var drawable = resources.getDrawable(R.drawable.icon_abnormal)
        var matrix = Matrix()
        mPaint.setAlpha(255)
        canvas.drawBitmap(
            drawableToBitmap(drawable),
            matrix,
            mPaint
        )
        canvas.restore()

        // Axis and band are drawn after the vertical lines and legend and before the curve, so the
        // curve and circles sit on top.
        drawCoordinate(canvas)
        canvas.save()
        canvas.translate(mTranslateX, 0F);
        //画贝塞尔曲线
        // 先画贝塞尔 再画数据点
        mPath.reset()
        // Each segment starts with its own moveTo, so the path is a set of separate pieces that
        // stop at the edge of each circle instead of running through it; with one point the loop
        // runs zero times and nothing is stroked.
        if (mPoints.isNotEmpty()) {
            val start = mPoints.first()
            mPath.moveTo(start.x + mMoveX, start.y)

            // i steps 0, 2, …, 2n − 4, one iteration per pair of adjacent points, with
            // mControlPointList[i] leaving point i/2 and [i + 1] entering point i/2 + 1.
            for (i in (0 until (mPoints.size - 2) * 2 + 2).step(2)) {
                val p1: PointF = mControlPointList[i]
                val p2: PointF = mControlPointList[i + 1]
                val p: PointF = mPoints[i / 2 + 1]
                val p0: PointF = mPoints[i / 2]

                val selectedCircleRadius =
                    if (mData[i / 2].isSelected) SELECTED_CIRCLE_RADIUS else CIRCLE_RADIUS

                // The segment's direction is taken from the chord between the two points, one
                // column apart. Example: a rise of one column with a 10 px radius gives 45°, so
                // the start moves about 7.07 px right and 7.07 px toward the next point.
                var angle = Math.atan((Math.abs((p.y - p0.y)) / mXunit).toDouble())
                var sinAngleR = selectedCircleRadius * Math.sin(angle)
                var cosAngleR = selectedCircleRadius * Math.cos(angle)

                // Screen y grows downward, so when the next point is lower (larger y) the start
                // moves down by sin·r and the end moves up; otherwise the signs swap.
                if (p.y > p0.y) {
                    mPath.moveTo(
                        (p0.x + cosAngleR + mMoveX).toFloat(),
                        (p0.y + sinAngleR).toFloat()
                    )
                } else {
                    mPath.moveTo(
                        (p0.x + cosAngleR + mMoveX).toFloat(),
                        (p0.y - sinAngleR).toFloat()
                    )
                }

                // The end is trimmed by the radius of the second point's circle, which is larger
                // when that record is selected.
                val selectedCircleRadius2 =
                    if (mData[i / 2 + 1].isSelected) SELECTED_CIRCLE_RADIUS else CIRCLE_RADIUS

                angle = Math.atan((Math.abs((p.y - p0.y)) / mXunit).toDouble())
                sinAngleR = selectedCircleRadius2 * Math.sin(angle)
                cosAngleR = selectedCircleRadius2 * Math.cos(angle)

                if (p.y > p0.y) {
                    mPath.cubicTo(
                        p1.x + mMoveX, p1.y,
                        p2.x + mMoveX, p2.y,
                        (p.x - cosAngleR + mMoveX).toFloat(),
                        (p.y - sinAngleR).toFloat()
                    )
                } else {
                    mPath.cubicTo(
                        p1.x + mMoveX, p1.y,
                        p2.x + mMoveX, p2.y,
                        (p.x - cosAngleR + mMoveX).toFloat(),
                        (p.y + sinAngleR).toFloat()
                    )
                }
            }
            val p1 = mPoints.last()

            // Restores full opacity and the line style after the grid and legend left the paint
            // filled or translucent.
            mPaint.setAlpha(255)
            mPaint.setStrokeWidth(LINE_WIDTH.toFloat());
            mPaint.setColor(COLOR_BLUE)
            mPaint.setStyle(Paint.Style.STROKE);
            //绘制贝塞尔
            canvas.drawPath(mPath, mPaint);
        }

        //画数据圆点
        mPaint.style = Paint.Style.STROKE;

        mPoints.forEachIndexed { index, pointF ->

            //120到160之间蓝色 其他橙色
            if (120 > mData[index].`val`.toInt() || 160 < mData[index].`val`.toInt()) {
                // Values below 120 or above 160, compared as whole numbers, are drawn orange;
                // 120..160 inclusive are blue, matching the band.
                mPaint.setColor(COLOR_ORANGE)
            } else {
                mPaint.setColor(COLOR_BLUE)
            }
            val circleRadius =
                if (mData[index].isSelected) SELECTED_CIRCLE_RADIUS else CIRCLE_RADIUS

            mPaint.setStrokeWidth(LINE_WIDTH.toFloat());
            canvas.drawCircle(
                pointF.x + mMoveX,
                pointF.y,
                circleRadius.toFloat(),
                mPaint
            )

            // Date and time are centered under the point in the bottom strip, the date 17 dp below
            // the plot and the time under it.
            val textDate = DateUtils.format(mData[index].ctime.toLong(), "MM/dd")
            val textTime = DateUtils.format(mData[index].ctime.toLong(), "HH:mm")
            val rect0 = getTextBounds(textDate, mTextPaint)
            val rect1 = getTextBounds(textTime, mTextPaint)
            val margin = DensityUtil.dip2px(17f)

            mTextPaint.color = resources.getColor(R.color.text_normal)
            canvas.drawText(
                textDate,
                pointF.x - rect0.width() / 2f + mMoveX,
                (maxY + rect0.height() + margin).toFloat(),
                mTextPaint
            )
            mTextPaint.color = COLOR_TEXT_SOFT
            canvas.drawText(
                textTime,
                pointF.x - rect1.width() / 2f + mMoveX,
                (maxY + rect0.height() + rect1.height() + DensityUtil.dip2px(22f)).toFloat(),
                mTextPaint
            )
        }
        //如果有选中的用标签 显示数据
        mData.forEachIndexed { index, healthChartDataMod2 ->
            if (healthChartDataMod2.isSelected) {
                // Runs for each selected record; tap handling keeps at most one selected.
                drawLabel(index, canvas)
            }
        }
        // Ends the translated block opened before the curve.
        canvas.restore();
    }


    /**
     * Set once a label has been drawn; a tap counts as a label click only while this is true, and
     * selecting a new point clears it until the next draw.
     */
    private var isLabelShow = false

    private fun drawLabel(index: Int, canvas: Canvas) {
        // x is in the translated canvas, so mMoveX is added here while mTranslateX comes from the
        // canvas.
        var x = mPoints[index].x + mMoveX
        var y = mPoints[index].y
        var datum = mData[index];
        val isNormal = !(120 > datum.`val`.toInt() || 160 < datum.`val`.toInt())

        // Bottom edge of the label box; the box spans from LABEL_MARGIN_TOP down to here at the
        // top of the view.
        val rectTop = (LABEL_MARGIN_TOP + LABEL_H).toFloat();
        val colorHead =
            resources.getColor(if (isNormal) R.color.label_bg_start else R.color.label_bg_ab_start)
        val colorEnd =
            resources.getColor(if (isNormal) R.color.label_bg_end else R.color.label_bg_ab_end)

        // Small triangle under the box, 6 dp wide and 5 dp tall, pointing down at the point's x.
        val path = Path()
        path.moveTo(x, rectTop + DensityUtil.dip2px(5f))
        path.lineTo(x + DensityUtil.dip2px(3f), rectTop)
        path.lineTo(x - DensityUtil.dip2px(3f), rectTop)
        path.lineTo(x, rectTop + DensityUtil.dip2px(5f))
        mPaint.setColor(colorEnd)
        mPaint.setStyle(Paint.Style.FILL)
        canvas.drawPath(path, mPaint)

        val effect = DashPathEffect(floatArrayOf(20f, 5f), 0f)
        mPaint.pathEffect = effect
        mPaint.setStrokeWidth(2F)
        mPaint.setColor(if (isNormal) resources.getColor(R.color.blue_light1) else COLOR_ORANGE)
        mPaint.setAlpha(150)
        // Dashed guide from the bottom of the plot up to the triangle's tip.
        canvas.drawLine(x, (height - MARGIN_BOTTOM).toFloat(), x, rectTop + DensityUtil.dip2px(5f), mPaint)
        mPaint.pathEffect = null
        mPaint.setAlpha(255)

        // Once a point has been tapped, the box is placed from mLastX, the same value isInLabel
        // uses for its hit area.
        if (mLastX != 0f)
            x = mLastX + mMoveX
        LogUtil.d("lastX:$mLastX x:$x")
        var linearGradient =
            LinearGradient(
                x, LABEL_MARGIN_TOP.toFloat(),
                x, rectTop,
                colorHead,
                colorEnd,
                Shader.TileMode.CLAMP
            )
        mPaint.shader = linearGradient
        //画标签背景
        var left = x - LABEL_W / 2f

        // The drawRoundRect overload taking plain coordinates exists only from API 21, so older
        // devices get square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(
                x - LABEL_W / 2f,
                LABEL_MARGIN_TOP.toFloat(),
                x + LABEL_W / 2f,
                rectTop,
                DensityUtil.dip2px(4f).toFloat(),
                DensityUtil.dip2px(4f).toFloat(),
                mPaint
            )
        } else {
            canvas.drawRect(
                x - LABEL_W / 2f,
                LABEL_MARGIN_TOP.toFloat(),
                x + LABEL_W / 2f,
                rectTop,
                mPaint
            )
        }
        // Shader removed so the text and arrow are not painted with the gradient.
        mPaint.shader = null
        //画标签文字
        //画时间
        val marginStart = DensityUtil.dip2px(12f)
        val ctime = datum.ctime;
        val date = DateUtils.format(ctime.toLong(), "yyyy/MM/dd")
        mTextPaint.setTextSize(DensityUtil.dip2px(11f).toFloat())
        mTextPaint.setColor(Color.WHITE)
        val rectDate = getTextBounds(date, mTextPaint)
        // The date baseline sits 10 dp plus its height below the box top; the value baseline goes
        // its own height plus 9 dp further down.
        val marginTop1 = LABEL_MARGIN_TOP + DensityUtil.dip2px(10f) + rectDate.height()
        canvas.drawText(date, left + marginStart, marginTop1.toFloat(), mTextPaint)
        //画数值
        val value = datum.`val`.toDouble()
        mTextPaint.setTextSize(DensityUtil.dip2px(26f).toFloat())
        val rectValue = getTextBounds(value.toInt().toString(), mTextPaint)
        val marginTop2 = marginTop1 + rectValue.height() + DensityUtil.dip2px(9f)
        canvas.drawText(value.toInt().toString(), left + marginStart, marginTop2.toFloat(), mTextPaint)
        //画单位和下面的文字
        val warnText =
            if (value < 120) resources.getString(R.string.fhr_slow) else if (value > 160) resources.getString(R.string.fhr_fast) else resources.getString(
                R.string.normal
            )
        // The unit sits right of the value on the same baseline, and the status text (slow, fast
        // or normal, by the value against 120 and 160) just above the unit.
        mTextPaint.setTextSize(DensityUtil.dip2px(10f).toFloat())
        val rectUnit = getTextBounds("BPM", mTextPaint)
        canvas.drawText("BPM", left + marginStart + rectValue.width() + DensityUtil.dip2px(4f), marginTop2.toFloat(), mTextPaint)
        canvas.drawText(
            warnText, left + marginStart + rectValue.width() + DensityUtil.dip2px(4f),
            marginTop2 - rectUnit.height() - DensityUtil.dip2px(3f).toFloat(), mTextPaint
        )
        //画箭头
        val arrowDrawable = resources.getDrawable(R.mipmap.icon_arrow_right_white)
        val arrowMatrix = Matrix()
        // The arrow is placed 14 dp in from the box's right edge and 25 dp below its top.
        arrowMatrix.preTranslate(
            x + LABEL_W / 2f - DensityUtil.dip2px(14f),
            LABEL_MARGIN_TOP + DensityUtil.dip2px(25f).toFloat()
        )

        canvas.drawBitmap(
            drawableToBitmap(arrowDrawable!!),
            arrowMatrix,
            mPaint
        )
        isLabelShow = true
    }

    /**
     * 计算数据点的控制点，使用两个控制点呈Cubic曲线
     */
    private fun calculateControlPoint(mPoints: List<PointF>) {
        mControlPointList.clear()
        // With fewer than two points no control points are made, and drawData's segment loop then
        // does not run.
        if (mPoints.size > 1) {
            mPoints.forEachIndexed { index, pointF ->
                when {
                    // Each end point gets one control point on its own y, pulled toward its
                    // neighbour, so the curve leaves and enters the ends horizontally.
                    index == 0 -> {
                        val p1 = mPoints[index + 1]
                        val controlPointT = PointF()
                        controlPointT.x = (pointF.x.toDouble() + (p1.x - pointF.x) * SMOOTHNESS).toFloat()
                        controlPointT.y = pointF.y
                        mControlPointList.add(controlPointT)
                    }
                    index == mPoints.size - 1 -> {
                        val p0 = mPoints[index - 1]
                        val controlPoint0 = PointF()
                        controlPoint0.x = (pointF.x - (pointF.x - p0.x).toDouble() * SMOOTHNESS).toFloat()
                        controlPoint0.y = pointF.y
                        mControlPointList.add(controlPoint0)
                    }
                    else -> {
                        // Inner points get two control points on the line through the point
                        // parallel to the chord between its neighbours, so the curve passes
                        // through with one slope. Example: neighbours (100, 300) and (300, 100)
                        // give k = −1; for a point at (200, 250) the controls are (194, 256) and
                        // (206, 244).
                        val point0 = mPoints[index - 1]
                        val point1 = mPoints[index + 1]
                        val deltaX = point1.x.toDouble() - point0.x
                        val deltaY = point1.y.toDouble() - point0.y
                        val k = deltaY / deltaX
                        val b = (pointF.y - k * pointF.x).toFloat()
                        val controlPoint0 = PointF()
                        val x0 = pointF.x - (pointF.x - point0.x).toDouble() * SMOOTHNESS
                        controlPoint0.x = x0.toFloat()
                        controlPoint0.y = (k * x0 + b).toFloat()
                        mControlPointList.add(controlPoint0)
                        val point1T = PointF()
                        val x1 = pointF.x + (point1.x - pointF.x).toDouble() * SMOOTHNESS
                        point1T.x = x1.toFloat()
                        point1T.y = (k * x1 + b).toFloat()
                        mControlPointList.add(point1T)
                    }
                }
            }
        }
    }

    /*选中数据点的x坐标*/
    private var mLastX = 0f

    /**
     * 如果有load字段则加载更多
     */
    override fun onTouchEvent(it: MotionEvent): Boolean {
        // A down event flagged as starting at a screen edge is refused, so this view receives none
        // of that gesture.
        if (it.action == MotionEvent.ACTION_DOWN) {
            // edgeFlags不为零的情况下,说明是从边缘发起的事件
            if (it.edgeFlags != 0) {
                return false
            }
        }
        // Keeps parent containers from taking over the gesture, so horizontal drags reach this
        // view.
        parent.requestDisallowInterceptTouchEvent(true)
        obtainVelocityTracker(it)

        when (it.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = it.x
                mStartY = it.y
                mStartTme = System.currentTimeMillis()
                // Per-gesture movement totals start over at each press.
                mMoveXT = 0f
                mMoveXTotal = 0f
                return super.onTouchEvent(it)
            }
            MotionEvent.ACTION_MOVE -> {
                val x = it.x
                val y = it.y

                // Step since the previous event, positive when dragging right; adding it to mMoveX
                // moves every point right, revealing earlier points on the left.
                mMoveXT = x - mStartX;
                mVelocityTracker!!.computeCurrentVelocity(200)
                mMoveX += mMoveXT
                mMoveXTotal += Math.abs(mMoveXT)
                // mMoveX stays between 0 (last point at the center) and (n − 1) × mXunit, which
                // brings the first point to the center. Example: 10 points with mXunit 50 allow up
                // to 450.
                if (mMoveX < 0) {
                    mMoveX = 0f
                } else if (mMoveX > (mPoints.size - 7 + 6) * mXunit) {
                    // At the far end, more data is requested when the first record has load == 1;
                    // this fires on each move event that reaches the bound.
                    if(mData.isNotEmpty()){
                        val mod = mData[0]
                        if(mod.load == 1){
                            mCallback?.load()
                        }
                    }
                    mMoveX = (mPoints.size - 7 + 6) * mXunit
                }

                mStartX = x
                mStartY = y
                invalidate();
            }
            MotionEvent.ACTION_UP -> {
                //500ms以内并且没有移动大于系统默认最小滑动距离视为点击事件
                if (System.currentTimeMillis() - mStartTme < 500 && mMoveXTotal < ViewConfiguration.get(context).scaledTouchSlop) {
                    // A tap is an up within 500 ms of the down with total movement under the
                    // system touch slop; anything else ends the gesture without a selection.
                    val x = it.x
                    val y = it.y
                    var selectIndex = -1
                    // The hit box is a square of 4 × SELECTED_CIRCLE_RADIUS around each point's
                    // on-screen position (translate plus scroll); where boxes overlap, the last
                    // matching index wins.
                    mPoints.forEachIndexed { index, pointF ->
                        val xIn =
                            x >= pointF.x + mTranslateX + mMoveX - SELECTED_CIRCLE_RADIUS * 2 &&
                                    x <= pointF.x + mTranslateX + mMoveX + SELECTED_CIRCLE_RADIUS * 2
                        val yIn =
                            y >= pointF.y - SELECTED_CIRCLE_RADIUS * 2 &&
                                    y <= pointF.y + SELECTED_CIRCLE_RADIUS * 2
                        //选中对应的元素
                        if (xIn && yIn) {
                            selectIndex = index
                        }
                    }
                    // Only one record stays selected, and isLabelShow is cleared so this same tap
                    // cannot also count as a label click.
                    if (selectIndex != -1) {
                        isLabelShow = false
                        mData.forEach { it.isSelected = false }
                        mData[selectIndex].isSelected = true
                        // mLastX is the point's unscrolled x; the two mMoveX terms cancel.
                        mLastX = mPoints[selectIndex].x + mMoveX - mMoveX
                    }
                    // A tap on the shown label reports the selected record through click() and
                    // then deselects it, so the next draw removes the label.
                    val labelList = mData.filter { it.isSelected }
                    if (isInLabel(it) && isLabelShow) {
                        if (labelList.isNotEmpty()) {
                            mCallback?.click(labelList[0])
                            //点击详情后取消选中
                            labelList[0].isSelected = false
                        }
                    }
                    invalidate()
                }
                // Released after every up, tap or not, so the next gesture starts with a fresh
                // tracker.
                releaseVelocityTracker() // onTouchEvent（）每次都能获取到事件的起始点，这里重置速测测试数据

            }
        }
        // Move and up events, and any others besides the press, are reported as consumed.
        return true
    }

    /**
     * 点击了标签
     */
    private fun isInLabel(it: MotionEvent): Boolean {
        // 0 means no point has been tapped since the last clear; a real point's x is at least one
        // column.
        if (mLastX == 0f) return false
        var labelBottom = LABEL_MARGIN_TOP + LABEL_H
        // Same horizontal span drawLabel uses for the box, converted to view coordinates by adding
        // mTranslateX and mMoveX.
        var labelLeft = mTranslateX + mMoveX + mLastX - LABEL_W / 2f
        var labelRight = mTranslateX + mMoveX + mLastX + LABEL_W / 2f
        return it.x >= labelLeft && it.x <= labelRight && it.y >= LABEL_MARGIN_TOP && it.y <= labelBottom
    }

    /**
     * 释放 VelocityTracker
     */
    private fun releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker?.recycle()
            mVelocityTracker = null
        }
    }

    /**
     * 初始化速率测试器
     */
    private fun obtainVelocityTracker(event: MotionEvent) {
        // One tracker per gesture, created lazily on its first event.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
        mVelocityTracker?.addMovement(event)
    }

    /**
     * Label box height, top offset and width in pixels; read by drawLabel and isInLabel.
     */
    private var LABEL_H = DensityUtil.dip2px(56f)
    private var LABEL_MARGIN_TOP = DensityUtil.dip2px(16f)
    private var LABEL_W = DensityUtil.dip2px(100f)
}
