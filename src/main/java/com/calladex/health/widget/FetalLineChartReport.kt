/*
 * Draws up to eight PointBean readings as a smoothed line chart, with rings at each reading and a
 * shaded band between setRange's low and high. init and setRange set the value scale; bindData
 * loads the points. Each draw call does these steps in order: config sizes the grid, values are
 * clamped and mapped to x/y, and calculateControlPoint builds Bezier handles in mControlPointList.
 * drawLineXY, drawData and drawText then paint through one shared Paint on a canvas flipped 180°.
 */
package com.calladex.health.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.calladex.health.R
import com.calladex.health.config.model.PointBean
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.TimeHelper
import java.util.Collections

/**
 * Fetal line chart view with a highlighted normal range
 */
class FetalLineChartReport : View {
    /**
     * Shared by every draw step, and each step sets only some of color, style, stroke and path
     * effect. Settings carry over from one step to the next; drawData, for example, leaves the
     * style at STROKE.
     */
    private lateinit var mPaint: Paint

    /**
     * Bounds of the vertical scale; draw clamps every value into this range. Each interval_val
     * units of value take one row of height mSpaceY.
     */
    private var MaxCount = 0f
    private var MinCount = 0f
    private var defaultValue = 0f
    private var high = 0f
    private var low = 0f

    private var circleInnerRadius = 0f
    private var circleOuterRadius = 0f
    private var circleOuternerSize = 0f

    private var ColorQe = 0
    private var ColorSe = 0
    private var ColorCircle = 0
    private var dottedLineColor = 0
    private var ColorText = 0
    private var mColorGradient1 = 0
    private var mColorGradient2 = 0
    private var range_border_color = 0

    /**
     * Captured by config only while mViewWidth is still 0. After that the stored width and height
     * stay fixed.
     */
    private var mViewWidth = 0
    private var mViewHight = 0
    private var mMoveDx = 0f
    private var lastposition: Int = 0

    /**
     * mSpaceX is one of halfCountSpacey equal columns across the width. mSpaceY is the pixel
     * height of one interval_val step of value.
     */
    private var mSpaceX = 0f
    private var mSpaceY = 0f

    /**
     * Bezier handles in the reversed point order: one for each end point and two for each inner
     * point, so 2n-2 for n points. Rebuilt on every draw and read in pairs by drawData.
     */
    private val mControlPointList: ArrayList<PointF> = ArrayList()
    /**
     * Handles sit this fraction of the neighbour gap away from their point; a 100 px gap puts them
     * 16 px out.
     */
    private val SMOOTHNESS = 0.16
    /**
     * Width of the digit 8 at the initView text size, used to pull date labels left.
     */
    private val widths = FloatArray(2)
    private val halfCountSpacey = 8
    private val innerCircleColor = -0x70708
    private val backgroundColor = Color.WHITE
    var drawable: Drawable? = null

    private val abnormalColor = -0x68100

    private val interval_val = 20

    private val dp_2 = DensityUtil.dip2px(2F)
    private val dp_10 = DensityUtil.dip2px(5F)

    private val path = Path()
    var list: MutableList<PointBean>? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Sets the value scale, which should be called before the first layout. mSpaceY is only
     * computed while the width is unknown, so a later call leaves the row height unchanged.
     */
    fun init(max: Float, min: Float, defValue: Float) {
        MaxCount = max
        MinCount = min
        this.defaultValue = defValue
    }

    /**
     * Bounds of the normal band. In drawData a value equal to high is coloured as abnormal, but a
     * value equal to low is not.
     */
    fun setRange(high: Float, low: Float) {
        this.high = high
        this.low = low
    }


    private fun initView(context: Context) {
        ColorQe = context.resources.getColor(R.color.twxylineqianse)
        ColorSe = context.resources.getColor(R.color.twxylineshense)
        ColorCircle = context.resources.getColor(R.color.nice_fetal_line_color)
        dottedLineColor = context.resources.getColor(R.color.nice_fetal_line_color)
        range_border_color = context.resources.getColor(R.color.nice_fetal_range_color)
        ColorText = context.resources.getColor(R.color.twxylinetext)

        mColorGradient1 = context.resources.getColor(R.color.nice_fetal_range_color)
        mColorGradient2 = context.resources.getColor(R.color.nice_temperature_yinying_jieshu)

        circleInnerRadius = DensityUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 3.5f)
        circleOuterRadius = DensityUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 5.5f)
        circleOuternerSize = DensityUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 2.0f)
        drawable = ContextCompat.getDrawable(context, R.drawable.tiwen_jianbian)

        mPaint = Paint()
        mPaint.setTextSize(DensityUtil.dip2pxFloat(context, 9f))
        mPaint.getTextWidths("8", widths)
        mPaint.setAntiAlias(true)
        mPaint.setStrokeCap(Paint.Cap.ROUND)
        list = ArrayList()
        postInvalidate()
    }

    /**
     * Copies the element references into the internal list, so draw's clamping and x/y writes
     * change the caller's PointBean objects.
     */
    fun bindData(list: List<PointBean>) {
        this.list!!.clear()
        mMoveDx = 0f
        this.list!!.addAll(list)
        postInvalidate()
    }

    /**
     * Called from both onMeasure and draw. If width is still 0 at measure time, the sizes are
     * retried on the next call.
     */
    private fun config() {
        if (mViewWidth == 0) {
            mViewWidth = width
            mViewHight = height
            val mViewHeight = mViewHight
            mSpaceX = (mViewWidth.toFloat() / (halfCountSpacey))
            // Example: MaxCount 160, MinCount 100 and height 400 give 1 + 60/20 = 4 rows, so
            // mSpaceY is 100.
            mSpaceY = (mViewHeight / (1 + (MaxCount - MinCount) / (interval_val)))
        } else {
            mSpaceX = (mViewWidth.toFloat() / (halfCountSpacey))
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        config()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        config()

        list?.forEachIndexed { index, pointBean ->

            if (pointBean.value > MaxCount) pointBean.value = MaxCount.toDouble()
            if (pointBean.value < MinCount) pointBean.value = MinCount.toDouble()

            pointBean.y = (((pointBean.value - MinCount) / interval_val) * mSpaceY)
            // Index 0 gets x = 7 columns, which after the flip lands one column in from the left
            // edge. Index 7 sits at the right edge, and higher indices fall past it.
            pointBean.x = ((7 - index) * mSpaceX)
        }
        // Must run after x/y are assigned above, because the handles are built from those
        // coordinates.
        calculateControlPoint(list!!)

        canvas.drawColor(backgroundColor)
        mPaint.setStyle(Paint.Style.FILL)
        // After the translate and rotate, x grows leftward from the right edge and y grows upward
        // from one row above the bottom. This keeps one row below the baseline free for date
        // labels.
        canvas.translate(mViewWidth.toFloat(), (mViewHight - mSpaceY)) // (0,0)
        canvas.rotate(180f, 0f, 0f)

        drawLineXY(canvas)
        drawData(canvas)
        drawText(canvas)
        drawBothSize(canvas)

    }


    fun drawLineXY(canvas: Canvas) {
        mPaint.setColor(ColorSe)
        mPaint.setStrokeWidth(DensityUtil.dip2px(1F).toFloat())
        // Number of interval_val rows in the scale. It can be fractional when the range is not a
        // multiple of 20.
        val step = (MaxCount - MinCount) / interval_val

        var i = 0
        while (i <= step) {
            // Only the bottom and top lines are drawn. The top line appears only when step is a
            // whole number, since i is an integer.
            if (i == 0|| (i.toFloat() == step)){
                canvas.drawLine(
                    0f, (mSpaceY * i),
                    mViewWidth.toFloat(), (mSpaceY * i), mPaint
                )
            }
            i++
        }
        val line: PathEffect =
            DashPathEffect(floatArrayOf(10f, 10f, 10f, 10f), 1f)
        mPaint.setPathEffect(line)
        mPaint.setColor(range_border_color)
        // The dashed lines start at -mViewWidth so that they reach across the whole visible width
        // in the flipped frame.
        canvas.drawLine(
            -mViewWidth.toFloat(),
            ((low - MinCount) / interval_val) * mSpaceY,
            mViewWidth.toFloat(),
            mSpaceY * ((low - MinCount) / interval_val),
            mPaint
        )
        canvas.drawLine(
            -mViewWidth.toFloat(),
            ((high - MinCount) / interval_val) * mSpaceY,
            mViewWidth.toFloat(),
            mSpaceY * ((high - MinCount) / interval_val),
            mPaint
        )
        mPaint.setPathEffect(null)
        mPaint.setColor(resources.getColor(R.color.nice_fetal_range_color))

        canvas.drawRect(
            -mViewWidth.toFloat(),
            ((low - MinCount) / interval_val) * mSpaceY,
            -mViewWidth.toFloat(),
            ((high - MinCount) / interval_val) * mSpaceY,
            mPaint
        )

        // Fills the normal band between the low and high lines across the chart, using FILL style
        // set in draw.
        canvas.drawRect(
            -mViewWidth.toFloat(),
            ((low - MinCount) / interval_val) * mSpaceY,
            mViewWidth.toFloat(),
            ((high - MinCount) / interval_val) * mSpaceY,
            mPaint
        )
    }


    /**
     * Only resets the paint to a white fill; nothing is drawn on the canvas.
     */
    fun drawBothSize(canvas: Canvas?) {

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);
    }


    fun drawData(canvas: Canvas) {

        val count = list!!.size

        mPaint.setColor(ColorCircle)

        mPaint.setStyle(Paint.Style.STROKE)
        val strokeWidth = DensityUtil.dip2px(2F)
        mPaint.setStrokeWidth(strokeWidth.toFloat())
        // Curve ends are pulled back this far from each point centre, so the line stops short of
        // the rings.
        val r = strokeWidth + circleInnerRadius / 2f

        path.reset()
        mPaint.setColor(ColorCircle)
        Collections.reverse(list)

        var i = 0
        // Makes one pass per pair of neighbouring points: for 8 points, i runs 0, 2, …, 12, giving
        // 7 segments. With one or zero points the bound is 0 or less, so no curve is drawn.
        while (i < (count - 2) * 2 + 2) {
            val point1 = mControlPointList[i]
            val point2 = mControlPointList[i + 1]
            val cur = list!![i / 2 + 1]
            val last = list!![i / 2]
            val a =
                Math.atan(Math.abs(cur.y - last.y) / mSpaceX)
            val yi = r * Math.sin(a)
            val xi = r * Math.cos(a)
            // The sign of the y offset follows the direction of the slope; x always moves inward,
            // because x increases along the reversed list.
            if (cur.y > last.y) {
                path.moveTo(
                    (last.x + xi).toFloat(),
                    (last.y + yi).toFloat()
                )
                path.cubicTo(
                    point1.x, point1.y,
                    point2.x, point2.y, (cur.x - xi).toFloat(), (cur.y - yi).toFloat()
                )
            } else {
                path.moveTo(
                    (last.x + xi).toFloat(),
                    (last.y - yi).toFloat()
                )
                path.cubicTo(
                    point1.x, point1.y,
                    point2.x, point2.y, (cur.x - xi).toFloat(), (cur.y + yi).toFloat()
                )
            }
            i += 2
        }
        canvas.drawPath(path, mPaint)
        Collections.reverse(list)

        for (i in 0 until count) {
            mPaint.setColor(ColorCircle)
            val tempBean = list!![i]

            // Points outside [low, high) are drawn in abnormalColor. The style is still STROKE, so
            // they appear as rings.
            if (tempBean.value >= high || tempBean.value < low) {
                mPaint.setColor(abnormalColor)
            }

            //圆圈
            canvas.drawCircle(
                tempBean.x.toFloat(), tempBean.y.toFloat(),
                circleInnerRadius, mPaint
            )
        }



        mPaint.setPathEffect(null)
        drawBothSize(canvas)
    }

    fun drawText(canvas: Canvas) {

        mPaint.setColor(ColorText)
        mPaint.setTextSize(DensityUtil.dip2pxFloat(context, 9f))

        var rect = Rect()
        mPaint.getTextBounds(MinCount.toString(), 0, MinCount.toString().length, rect)


        // Turns the canvas back upright for text. The origin stays at the translated corner, so y
        // is now negative above the baseline.
        canvas.rotate(180f, 0f, 0f)
        // Centres the label in the leftmost column, using the width of MinCount's text as an
        // estimate. The low label sits just below its line and the high label just above.
        canvas.drawText(
            low.toInt().toString() + "",
            -mViewWidth + ((mSpaceX - rect.width()) / 2f),
            (-((low - MinCount) / interval_val) * mSpaceY + rect.height() + DensityUtil.dip2px(2F)),
            mPaint
        )

        canvas.drawText(
            high.toInt().toString() + "",
            -mViewWidth + ((mSpaceX - rect.width()) / 2f),
            (-((high - MinCount) / interval_val) * mSpaceY - DensityUtil.dip2px(2F)),
            mPaint
        )

        mPaint.setPathEffect(null)
        val count = list!!.size

        for (i in 0 until count) {
            // ctime must parse as a Long or toLong() throws. The label x matches the point's x,
            // shifted left by two widths of "8".
            if (!TextUtils.isEmpty(list!![i].ctime)) {

                canvas.drawText(
                    TimeHelper.getStandardTimeWithDay(list!![i].ctime!!.toLong()),
                    -(7 - i) * mSpaceX - widths[0] * 2f, (rect.height() + dp_10).toFloat(), mPaint
                )
            }
        }
    }

    private fun drawNoDataCircle(canvas: Canvas, x: Float) {
        mPaint.setColor(ColorCircle)
        mPaint.setStrokeWidth(DensityUtil.dip2pxFloat(context, 1f))
        mPaint.setAlpha(100)
        canvas.drawCircle(
            x, ((defaultValue - MinCount) / interval_val * mSpaceY), circleInnerRadius,
            mPaint
        )
        mPaint.setAlpha(255)
    }


    private fun isRightData(data: Float): Boolean {
        return data <= MaxCount && data >= MinCount
    }

    /**
     * 计算控制点坐标
     */
    private fun calculateControlPoint(pointList: MutableList<PointBean>) {
        Collections.reverse(pointList)
        mControlPointList.clear()

        // With one or zero points no handles are produced, which matches drawData drawing no
        // segments.
        if (pointList.size > 1) {
            for (i in pointList.indices) {
                // End handles keep the point's y, so the curve leaves the first point and enters
                // the last one horizontally.
                if (i == 0) {
                    val nexPoint = pointList[i + 1]
                    val first = PointF(
                        (pointList[i].x + (nexPoint.x - pointList[i].x)
                                * SMOOTHNESS).toFloat(), pointList[i].y.toFloat()
                    )
                    mControlPointList.add(first)
                } else if (i == pointList.size - 1) {
                    val preNode = pointList[i - 1]
                    val last = PointF(
                        (pointList[i].x - (pointList[i].x - preNode.x)
                                * SMOOTHNESS).toFloat(), pointList[i].y.toFloat()
                    )
                    mControlPointList.add(last)
                } else {
                    val preNode = pointList[i - 1]
                    val nexPoint = pointList[i + 1]
                    // Inner handles lie on a line through the point, parallel to the chord between
                    // its neighbours. Example: neighbours (0, 10) and (200, 30) around (100, 50)
                    // give k 0.1 and b 40. The handles are then (84, 48.4) and (116, 51.6).
                    val k = (nexPoint.y - preNode.y) / (nexPoint.x.toDouble() - preNode.x)

                    val b = (pointList[i].y - k * pointList[i].x).toFloat()
                    val x1 = pointList[i].x - (pointList[i].x - preNode.x) * SMOOTHNESS
                    val y1 = (k * x1 + b).toFloat()
                    val first = PointF(x1.toFloat(), y1)
                    mControlPointList.add(first)
                    val x2 = pointList[i].x + (nexPoint.x - pointList[i].x) * SMOOTHNESS
                    val y2 = (k * x2 + b).toFloat()
                    val last = PointF(x2.toFloat(), y2)
                    mControlPointList.add(last)
                }
            }
        }
        Collections.reverse(pointList)
    }
}
