/*
 * Draws up to eight readings as a smoothed curve over a shaded normal band, with the band limits
 * labelled on the left and timestamps below. init sets the value scale, setRange sets the band,
 * and bindData loads the points and asks for a redraw. On each draw the points are clamped and
 * given chart coordinates, and Bezier control points are built from them. The canvas is then moved
 * and turned 180 degrees so larger values rise and index 0 sits leftmost. Steps run in order: grid
 * and band, then curve and dots, then labels. All steps reconfigure the one shared Paint.
 */
package com.calladex.health.widget

import android.content.Context
import android.graphics.Canvas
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

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin

class FetalLineChartFixed : View {
    /**
     * Readings in display order. draw() rewrites each bean's x and y and may clamp its value in
     * place.
     */
    var list: MutableList<PointBean>? = null
    private var mPaint: Paint? = null
    /**
     * Bounds of the value axis, set by init; readings outside them are clamped to the nearest
     * bound.
     */
    private var MaxCount = 0f
    private var MinCount = 0f
    private var ColorText = 0
    private var ColorCircle = 0
    private var mColorGradient1 = 0
    private var mColorGradient2 = 0
    private var ColorSe = 0
    private var ColorQe = 0
    var drawable: Drawable? = null
    private var mViewWidth = 0
    private var mViewHight = 0
    private var mSpaceX = 0f
    private var mSpaceY = 0f
    private var mMoveDx = 0f
    private var defaultValue = 0f
    private var lastposition = 0
    /**
     * For n readings this holds 2n-2 points in ascending-x order: one for the first point, two for
     * each interior point and one for the last. Segment j uses entries 2j and 2j+1.
     */
    private val mControlPointList = ArrayList<PointF>()
    /**
     * Fraction of the horizontal gap to a neighbour at which a control point is placed.
     */
    private val SMOOTHNESS = 0.16
    /**
     * widths[0] receives the width of "8" at the 9dp text size; bottom labels shift left by two of
     * these.
     */
    private val widths = FloatArray(2)
    /**
     * Number of column slots across the width, so mSpaceX is width / 8.
     */
    private val halfCountSpacey = 8
    private var circleInnerRadius = 0f
    /**
     * Must be called before the first draw, because config and the y mapping use max and min. For
     * example, max 200 and min 100 give (200 - 100) / 20 = 5 rows.
     */
    fun init(max: Float, min: Float, defValue: Float) {
        MaxCount = max
        MinCount = min
        this.defaultValue = defValue
    }

    private val innerCircleColor = 0xFFF8F8F8.toInt()

    private val backgroundColor = 0xffffff

    private var dottedLineColor = 0xFFF4C8E0.toInt()

    private val abnormalColor = 0xFFF97F00.toInt()

    private var high = 0f
    private var low = 0f
    /**
     * A reading at or above high, or below low, gets the abnormal dot colour.
     */
    fun setRange(high: Float, low: Float) {
        this.high = high
        this.low = low
    }

    private var range_border_color = 0

    private var circleOuterRadius = 0f

    private var circleOuternerSize = 0f

    //纵向间隔
    private val interval_val = 20

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle,
    ) {
        initView(context)
    }

    /**
     * Resolves colours and dp sizes once, and starts with an empty list so draw() works before
     * bindData.
     */
    private fun initView(context: Context) {
        ColorQe = context.resources.getColor(R.color.twxylineqianse)
        ColorSe = context.resources.getColor(R.color.twxylineshense)
        ColorCircle = context.resources.getColor(R.color.nice_fetal_line_color)
        dottedLineColor = context.resources.getColor(R.color.nice_fetal_line_color)
        range_border_color = context.resources.getColor(R.color.nice_fetal_range_color)
        ColorText = context.resources.getColor(R.color.twxylinetext)
        mColorGradient1 = context.resources.getColor(R.color.nice_fetal_range_color)
        mColorGradient2 = context.resources.getColor(R.color.nice_temperature_yinying_jieshu)
        circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 3.5f)
        circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5.5f)
        circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 2f)
        drawable = ContextCompat.getDrawable(context, R.drawable.tiwen_jianbian)
        mPaint = Paint()
        mPaint!!.textSize = DensityUtil.dipTpx(context, 9f).toFloat()
        mPaint!!.getTextWidths("8", widths)
        mPaint!!.isAntiAlias = true
        mPaint!!.strokeCap = Paint.Cap.ROUND
        list = ArrayList()
        postInvalidate()
    }

    /**
     * 绑定界面所需要的数据
     * @param data 界面所需要显示的数据
     */
    fun bindData(data: List<PointBean>) {
        // Replaces the contents but keeps the same list object.
        list!!.clear()
        mMoveDx = 0f
        list!!.addAll(data)
        postInvalidate()
    }

    /**
     * 设置曲线图的高度与宽度  纵横间隔
     */
    private fun config() {
        // Width and height are captured only while mViewWidth is still zero, so a call before
        // layout retries later. After capture, a size change updates neither the height nor
        // mSpaceY. Example: 800 by 600 with max 200 and min 100 gives mSpaceX 100 and mSpaceY 600
        // / 6 = 100, leaving one spare row at the bottom for time labels.
        if (mViewWidth == 0) {
            mViewWidth = width
            mViewHight = height
            val length = (MaxCount - MinCount) / interval_val
            mSpaceX = (mViewWidth.toFloat() / halfCountSpacey)
            mSpaceY = (mViewHight / (length + 1))
        } else {
            mSpaceX = (mViewWidth.toFloat() / halfCountSpacey)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        config()
    }

    private val dp_2 = DensityUtil.dip2px(2f)
    private val dp_10 = DensityUtil.dip2px(10f)
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        config()
        list?.let {
            for (k in it.indices) {
                val bean = it.get(k)
                if (bean.value > MaxCount)
                    bean.value = MaxCount.toDouble()
                if (bean.value < MinCount)
                    bean.value = MinCount.toDouble()
                // Example with the sizes above: value 160 at index 2 gives y = 60 / 20 * 100 = 300
                // and x = 500. After the transform this lands on screen at (300, 200).
                bean.y = ((bean.value - MinCount) / interval_val * mSpaceY).toDouble()
                bean.x = (7 - k) * mSpaceX
            }
        }
        // calculateControlPoint reverses the list and restores it, so the list order is unchanged
        // afterwards.
        calculateControlPoint(list!!)
        canvas.drawColor(backgroundColor)
        mPaint!!.style = Paint.Style.FILL
        // Moves the origin to the bottom-right corner, just above the label row; the rotation
        // flips both axes.
        canvas.translate(mViewWidth.toFloat(), mViewHight - mSpaceY)
        canvas.rotate(180f, 0f, 0f)
        // drawText turns the canvas back upright, so it must come after every step that draws in
        // the rotated frame.
        drawLineXY(canvas)
        drawData(canvas)
        drawText(canvas)
        drawBothSize(canvas)
    }

    /**
     * 画隔值线
     * @param canvas 画布
     */
    fun drawLineXY(canvas: Canvas) {
        //画竖线
        mPaint!!.color = ColorSe
        mPaint!!.strokeWidth = DensityUtil.dip2px(1f).toFloat()
        var i = 0
        while (i <= halfCountSpacey) {
            // Skips i = 0 and i = 8, the view edges, so only the seven inner columns are drawn.
            if (i != 0 && i != halfCountSpacey) {
                canvas.drawLine(
                    i.toFloat() * mSpaceX,
                    0f,
                    i.toFloat() * mSpaceX,
                    mViewHight.toFloat(),
                    mPaint!!,
                )
            }
            i++
        }
        //画横线
        val length = (MaxCount - MinCount) / interval_val
        i = 0
        while (i <= length) {
            // Only the bottom and top lines are drawn. The top line appears only when the value
            // span is an exact multiple of 20; otherwise no i equals length.
            if (i == 0 || i.toFloat() == length) {
                val j = i.toFloat()
                canvas.drawLine(0f, j * mSpaceY, mViewWidth.toFloat(), j * mSpaceY, mPaint!!)
            }
            i++
        }
        //3:画 正常或至最高及最低低于或高于区域虚线与填充颜色
        val effects: PathEffect = DashPathEffect(floatArrayOf(10f, 10f, 10f, 10f), 1f)
        mPaint!!.setPathEffect(effects)
        mPaint!!.color = range_border_color
        // The lines start at -width, which is past the right edge in the rotated frame, so they
        // cross the whole view.
        canvas.drawLine(
            (-mViewWidth).toFloat(),
            (low - MinCount) / interval_val * mSpaceY,
            mViewWidth.toFloat(),
            (low - MinCount) / interval_val * mSpaceY,
            mPaint!!,
        )
        canvas.drawLine(
            (-mViewWidth).toFloat(),
            (high - MinCount) / interval_val * mSpaceY,
            mViewWidth.toFloat(),
            (high - MinCount) / interval_val * mSpaceY,
            mPaint!!,
        )
        mPaint!!.setPathEffect(null)
        mPaint!!.color = context.resources.getColor(R.color.nice_fetal_range_color)
        canvas.drawRect(
            (-mViewWidth).toFloat(),
            (low - MinCount) / interval_val * mSpaceY,
            (-mViewWidth).toFloat(),
            (high - MinCount) / interval_val * mSpaceY,
            mPaint!!,
        )
        // Fills from low to high across the full width. It is drawn after the grid, so it lies on
        // top of the grid lines.
        canvas.drawRect(
            (-mViewWidth).toFloat(),
            (low - MinCount) / interval_val * mSpaceY,
            mViewWidth.toFloat(),
            (high - MinCount) / interval_val * mSpaceY,
            mPaint!!,
        )
    }

    /**
     * 将画笔设为背景色填充
     * @param canvas 画布
     */
    fun drawBothSize(canvas: Canvas?) {
        // Only resets the paint style and colour; nothing is drawn.
        mPaint!!.style = Paint.Style.FILL
        mPaint!!.color = backgroundColor
    }

    private val path = Path()
    /**
     * The curve is drawn as one cubic segment per pair of neighbouring points. Each segment stops
     * short of the dots at both ends.
     */
    fun drawData(canvas: Canvas) {
        val data = list!!
        val size = data.size
        mPaint!!.color = ColorCircle
        mPaint!!.style = Paint.Style.STROKE
        mPaint!!.strokeWidth =
            DensityUtil.dip2px(2f).toFloat()
        // Gap left between a segment end and the dot centre: the stroke width plus half the dot
        // radius, e.g. 2dp + 1.75dp = 3.75dp.
        val radiu = mPaint!!.strokeWidth + circleInnerRadius / 2
        //画曲线
        path.reset()
        mPaint!!.color = ColorCircle
        // Puts the list in ascending-x order to match mControlPointList. It is reversed back
        // before the dots and labels are drawn.
        Collections.reverse(list)
        var i = 0
        // Runs size - 1 times, once per neighbouring pair; with fewer than two points it draws
        // nothing.
        while (i < 2 * (size - 2) + 2) {
            val controlPoint1 = mControlPointList[i]
            val controlPoint2 = mControlPointList[i + 1]
            val lastPoint = list!![i / 2 + 1]
            val curPoint = list!![i / 2]
            // Each end moves by radiu along the segment's angle. Example: a rise of 100 over
            // mSpaceX 100 gives 45 degrees, so dx and dy are about 2.65dp each.
            val k: Double = abs(lastPoint.y - curPoint.y) / mSpaceX
            val arc1 = atan(k)
            val dy = radiu * sin(arc1)
            val dx = radiu * cos(arc1)
            // The sign of dy follows the direction of the segment, so both ends move toward each
            // other.
            if (lastPoint.y > curPoint.y) {
                // Each segment starts its own subpath with moveTo, leaving gaps where the dots
                // sit.
                path.moveTo(
                    (curPoint.x + dx).toFloat(),
                    (curPoint.y + dy).toFloat(),
                )
                path.cubicTo(
                    controlPoint1.x,
                    controlPoint1.y,
                    controlPoint2.x,
                    controlPoint2.y,
                    (lastPoint.x - dx).toFloat(),
                    (lastPoint.y - dy).toFloat(),
                )
            } else {
                path.moveTo(
                    (curPoint.x + dx).toFloat(),
                    (curPoint.y - dy).toFloat(),
                )
                path.cubicTo(
                    controlPoint1.x,
                    controlPoint1.y,
                    controlPoint2.x,
                    controlPoint2.y,
                    (lastPoint.x - dx).toFloat(),
                    (lastPoint.y + dy).toFloat(),
                )
            }
            i += 2
        }
        canvas.drawPath(path, mPaint!!)
        Collections.reverse(list)
        // The paint is still in STROKE style, so dots are drawn as rings.
        for (i in 0 until size) {
            // 超出正常范围的点使用异常颜色
            mPaint!!.color = ColorCircle
            val ll = list!![i]
            if ((ll.value >= high) || (ll.value < low)) {
                mPaint!!.color = abnormalColor
            }
            canvas.drawCircle(ll.x.toFloat(), ll.y.toFloat(), circleInnerRadius, mPaint!!)
        }
        mPaint!!.setPathEffect(null)
        drawBothSize(canvas)
    }

    /**
     * 画左边和下方的文字
     * @param canvas 画布
     */
    fun drawText(canvas: Canvas) {
        // Band labels go in the first column, centred by the measured bounds. The low label sits
        // just below its line and the high label 2dp above its line.
        mPaint!!.color = ColorText
        mPaint!!.textSize = DensityUtil.dipTpx(getContext(), 9f).toFloat()
        val bounds = Rect()
        // The size of the MinCount text (e.g. "100.0") is used as the label box for positioning.
        mPaint!!.getTextBounds(MinCount.toString(), 0, MinCount.toString().length, bounds)
        //画左侧文字
        canvas.rotate(180f, 0f, 0f)
        canvas.drawText(
            low.toInt().toString(),
            -mViewWidth.toFloat() + (mSpaceX - bounds.width()) / 2,
            -(low - MinCount) / interval_val * mSpaceY + bounds.height() + DensityUtil.dip2px(2f),
            mPaint!!,
        )
        canvas.drawText(
            high.toInt().toString(),
            -mViewWidth.toFloat() + (mSpaceX - bounds.width()) / 2,
            -(high - MinCount) / interval_val * mSpaceY - DensityUtil.dip2px(2f),
            mPaint!!,
        )
        mPaint!!.setPathEffect(null)
        //画下方数据
        val data = list!!
        val size = data.size
        for (i in 0 until size) {
            val bean = data[i]
            // Points with an empty ctime get no label. ctime is parsed with toInt, so non-numeric
            // text throws.
            if (!TextUtils.isEmpty(bean.ctime)) {
                val timeStamp = data[i].ctime.toInt().toLong()
                // The x value matches point i's screen position shifted left by two digit widths.
                // The two lines from TimeHelper stack in the reserved bottom row.
                canvas.drawText(
                    TimeHelper.getStandardTimeWithDay(timeStamp.toLong()),
                    (-(7 - i)).toFloat() * mSpaceX - 2 * widths[0],
                    dp_10 + bounds.height().toFloat(),
                    mPaint!!,
                )
                canvas.drawText(
                    TimeHelper.getStandardTimeWithHour(timeStamp.toLong()),
                    (-(7 - i)).toFloat() * mSpaceX - 2 * widths[0],
                    (dp_10 + dp_2 + bounds.height() * 2).toFloat(),
                    mPaint!!,
                )
            }
        }
    }

    /**
     * 画界面没有选中数据时的张的空圆形
     * @param canvas 画布
     * @param x 横坐标x
     */
    private fun drawNoDataCircle(canvas: Canvas, x: Float) {
        //绘制当前页面点
        mPaint!!.color = ColorCircle
        // Draws a faint ring (alpha 100) at defaultValue's height and the given x, then restores
        // full alpha for later drawing.
        mPaint!!.strokeWidth = DensityUtil.dipTpx(
            getContext(),
            1f,
        ).toFloat()
        //内圆
        mPaint!!.alpha = 100
        canvas.drawCircle(x, (defaultValue - MinCount) / interval_val * mSpaceY, circleInnerRadius, mPaint!!)
        mPaint!!.alpha = 255
    }

    /**
     * 判断拟合点是否是可用的，超出范围的点是不可用的
     *
     * @param data 测试点数据
     * @return true -- 是可用的点       false -- 不可用的点
     */
    private fun isRightData(data: Float): Boolean {
        // Both bounds are inclusive.
        return data <= MaxCount && data >= MinCount
    }

    /**
     * @param pointList 计算曲线控制点
     */
    private fun calculateControlPoint(pointList: List<PointBean>) {
        // Works in ascending-x order and reverses the list back at the end. The first and last
        // points get one level control point each; interior points get two.
        Collections.reverse(pointList)
        mControlPointList.clear()
        if (pointList.size > 1) {
            var i = 0
            for (pointBean in pointList) {
                if (i == 0) {
                    val nextPointBean = pointList[i + 1]
                    val controlX = (pointBean.x + SMOOTHNESS * (nextPointBean.x - pointBean.x))
                    val controlY = pointBean.y.toFloat()
                    mControlPointList.add(PointF(controlX.toFloat(), controlY))
                } else {
                    if (i == pointList.size - 1) {
                        val lastPointBean = pointList[i - 1]
                        val controlX = (pointBean.x - SMOOTHNESS * (pointBean.x - lastPointBean.x))
                        val controlY = pointBean.y.toFloat()
                        mControlPointList.add(PointF(controlX.toFloat(), controlY))
                    } else {
                        val lastPointBean = pointList[i - 1]
                        val nextPointBean = pointList[i + 1]
                        // The slope of the chord from the previous to the next neighbour. Both
                        // control points lie on a line with that slope through the current point,
                        // so the curve passes through it smoothly. Example: x 100, 200, 300 with y
                        // 0, 50, 150 gives k 0.75, a -100, and control points (184, 38) and (216,
                        // 62).
                        val k =
                            (nextPointBean.y - lastPointBean.y) / (nextPointBean.x.toDouble() - lastPointBean.x)
                        val a = ((pointBean.y - k * pointBean.x).toFloat()).toDouble()
                        //计算第一个控制点
                        val controlX =
                            (pointBean.x - SMOOTHNESS * (pointBean.x - lastPointBean.x))
                        var y3 = (k * controlX + a).toFloat()
                        mControlPointList.add(PointF(controlX.toFloat(), y3))
                        //计算第二个控制点
                        val controlX2 =
                            (pointBean.x + SMOOTHNESS * (nextPointBean.x - pointBean.x))
                        y3 = (k * controlX2 + a).toFloat()
                        mControlPointList.add(PointF(controlX2.toFloat(), y3))
                    }
                }
                i++
            }
        }
        Collections.reverse(pointList)
    }
}
