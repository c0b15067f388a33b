/*
 * A horizontally scrolling bar chart that draws one bar per EpidemicListBean total, spaced mXunit
 * apart, with the bar nearest the horizontal center treated as selected. setMax then setData feed
 * it: setData rounds mMax up to a fixed scale step and clears mPoints, and onDraw rebuilds mPoints
 * from mData on the next frame. Drags add up in mMoveX, and on release refreshLocation picks the
 * bar nearest the center and animates mMoveX so that bar snaps there. The selection is reported
 * through Callback.click, and Callback.load fires when index 0 is picked and its load flag is 1.
 * Day labels come from ctime, with six extra days drawn past each end of the data.
 */
package com.calladex.health.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View

import com.calladex.health.R
import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.StringUtil

import java.util.Calendar
import java.util.Date

class EpidemicBarChart : View {

    /**
     * getSelected calls click for the bar it picks and calls load when that bar is index 0 with
     * load == 1; setData inserts new lists at index 0, so data passed in answer to load appears to
     * the left.
     */
    interface Callback {
        fun load()
        fun click(data: EpidemicListBean)
    }
    
    private var mCallback: Callback? = null
    private var mVelocityTracker: VelocityTracker? = null
    private val mData = ArrayList<EpidemicListBean>()
    private val mControlPointList = ArrayList<PointF>() //控制点
    /**
     * Index-aligned with mData, in unscrolled coordinates: x is (index + 1) * mXunit and y is the
     * bar top.
     */
    private val mPoints = ArrayList<PointF>()           //数据点集
    /**
     * Fraction of the distance to a neighbour point used when placing curve control points.
     */
    private val SMOOTHNESS = 0.16
    /**
     * Holds the raw value from setMax until setData replaces it with a scale ceiling of 300, 600,
     * 900, 1500 or 3000.
     */
    private var mMax: Int = 0
    private var mStartX: Float = 0f
    private var mStartY: Float = 0f
    /**
     * Scroll offset added to every bar x; clamped during drags and overwritten by the snap
     * animation.
     */
    private var mMoveX: Float = 0f
    private var mMoveXT: Float = 0f
    /**
     * Recomputed on every drawData; see the worked example there.
     */
    private var mTranslateX: Float = 0f
    private var mStartTme: Long = 0f.toLong()
    private val mPaint = Paint()
    private val COLOR_BLUE = resources.getColor(R.color.fetal_bar_green_nor)
    private val COLOR_BG = resources.getColor(R.color.bar_bg)
    private val COLOR_GRID = resources.getColor(R.color.twxylineshense)
    private val COLOR_TEXT_SOFT = resources.getColor(R.color.text_soft)
    private val COLOR_ORANGE = resources.getColor(R.color.orange)
    private val LINE_WIDTH = DensityUtil.dip2px(2 + 0.0f)
    private val BAR_WIDTH = DensityUtil.dip2px(24 + 0.0f)
    /**
     * Height of the white strip under the plot that holds the date labels.
     */
    private val MARGIN_BOTTOM = DensityUtil.dip2px(17 + 38.toFloat())
    /**
     * Eight columns across the view, so mXunit is width / 8 and column 4 is the horizontal center.
     */
    private val COUNT_X = 8
    private val COUNT_Y = 7
    private var mXunit: Float = 0.0f
    private var mYunit: Float = 0.0f
    private var mPath = Path()
    private var mTextPaint = TextPaint()
    /**
     * Size and top offset of the label box that refreshLocation keeps on screen and isInLabel
     * hit-tests.
     */
    private var LABEL_H = DensityUtil.dip2px(32 + 24 + 0.0f)
    private var LABEL_MARGIN_TOP = DensityUtil.dip2px(16 + 0.0f)
    private var LABEL_W = DensityUtil.dip2px(100 + 0.0f)
    /**
     * Headroom above mMax in the y scale; each step sets it to mMax / 6, so a bar at mMax ends one
     * row below the top.
     */
    private var top_delta = 0
    /**
     * Stays null until the first release; while it is null, drawData re-centers the nearest bar on
     * each frame.
     */
    private var anim: ValueAnimator? = null
    /**
     * Label center in unscrolled coordinates; 0 means refreshLocation has not placed a label yet.
     */
    private var mLastX: Float = 0f

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    
    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    private fun init() {
        mPaint.isAntiAlias = true
        mPaint.color = COLOR_BLUE
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = LINE_WIDTH.toFloat()

        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = DensityUtil.dip2px(9 + 0.0f).toFloat()
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        configHolder()
    }


    /**
     * The units come from the spec sizes. mYunit splits the plot above MARGIN_BOTTOM into 7 rows,
     * e.g. h 865 px with a 165 px margin gives 100 px per row.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = View.MeasureSpec.getSize(widthMeasureSpec)
        val h = View.MeasureSpec.getSize(heightMeasureSpec)
        mXunit = w.toFloat() / COUNT_X
        mYunit = (h - MARGIN_BOTTOM).toFloat() / COUNT_Y
    }

    fun setMax(max: Int) {
        mMax = max
    }

    /**
     * Example: setMax(450) then setData gives mMax 600 and top_delta 100, so the y axis spans 700;
     * a later setData without setMax keeps 600.
     */
    fun setData(list: MutableList<EpidemicListBean>, needClear: Boolean) {
        if (needClear) {
            mData.clear()
        }
        // Prepends, so existing entries move right; mPoints is cleared so onDraw lays every point
        // out again.
        mData.addAll(0, list)
        mPoints.clear()

        // 初始化最大值
        if (mMax <= 300) {
            mMax = 300;
            top_delta = 50
        } else if (mMax <= 600) {
            mMax = 600;
            top_delta = 100
        } else if (mMax <= 900) {
            mMax = 900;
            top_delta = 150
        } else if (mMax <= 1500) {
            mMax = 1500;
            top_delta = 250
        } else {
            mMax = 3000;
            top_delta = 500
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawColor(COLOR_BG)
        // Before layout the units are zero, so nothing past the background is drawn.
        if (height == 0){
            return
        }
        if (mPoints.isEmpty()) {
            var index = 0
            for (data in mData) {
                var current = data.total.toInt()
                if (current > mMax) {
                    current = mMax
                }
                // With a 700 px plot, mMax 600 and top_delta 100, a total of 300 gives y = 700 −
                // 300 × 700 / 700 = 400. Totals above mMax are clamped to mMax first.
                val y = height.toDouble() - MARGIN_BOTTOM - current * (height.toDouble() - MARGIN_BOTTOM) / (mMax + top_delta - 0)
                mPoints.add(PointF((index + 1) * mXunit, y.toFloat()))
                index++
            }
        }
        drawView(canvas)
    }

    private fun drawView(canvas: Canvas?) {
        canvas?.let {
            // Any exception thrown while drawing is printed, and the frame is left partly drawn.
            try {
                canvas.drawColor(COLOR_BG)
                mPaint.color = Color.WHITE
                mPaint.style = Paint.Style.FILL
                canvas.drawRect(0.0f, (height - MARGIN_BOTTOM).toFloat(), width.toFloat(), height.toFloat(), mPaint)
                drawData(canvas)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 绘制坐标
     */
    private fun drawCoordinate(canvas: Canvas) {
        mPaint.color = COLOR_GRID
        mPaint.strokeWidth = 2.0f
        val bounds200 = getTextBounds("200", mTextPaint)
        mTextPaint.color = COLOR_TEXT_SOFT
        val effects = DashPathEffect(floatArrayOf(20f, 5f), 0f)

        // Gridlines sit on rows 1, 3 and 5. Each row is mMax / 6 because of top_delta, so with
        // mMax 600 the labels 600, 400 and 200 line up with the bar heights.
        for (i in 0..2) {
            // Resets the dash that drawLabel may have left on the shared mPaint.
            mPaint.pathEffect = null
            mPaint.color = COLOR_GRID
            mPaint.alpha = 255

            canvas.drawLine(0.0f, mYunit + 2 * i * mYunit, width.toFloat(), mYunit + 2 * i * mYunit, mPaint)
            val scale = (mMax - i * mMax / 3).toString()
            canvas.drawText(scale, DensityUtil.dip2px(18 + 0.0f).toFloat(), mYunit + 2 * i * mYunit + bounds200.height() + DensityUtil.dip2px(4 + 0.0f), mTextPaint)
        }
    }

    private fun getTextBounds(str: String, textPaint: TextPaint): Rect {
        val textBounds = Rect()
        textPaint.getTextBounds(str, 0, str.length, textBounds)
        return textBounds
    }

    /**
     * 绘制柱状图
     */
    private fun drawData(canvas: Canvas) {
        // Both branches equal −(size − 4) × mXunit, which puts the last bar on column 4. With 10
        // points and mXunit 100, the shift is −600 and the last x of 1000 lands at 400, the center
        // of an 800 px view.
        if (mPoints.size > 4) {
            mTranslateX = -(mPoints.size - 4) * mXunit
        } else {
            mTranslateX = (4 - mPoints.size) * mXunit
        }
        // Runs only until the first snap animation. getSelected also fires the callbacks here on
        // each frame, and other isSelected flags are not cleared.
        if (anim == null) {
            val selected = getSelected()
            if (selected != -1) {
                mData[selected].isSelected = true
                // Changes mMoveX by the picked bar's distance from width / 2, so its on-screen x
                // becomes the center.
                mMoveX -= (mPoints[selected].x + mTranslateX + mMoveX - width / 2)
            }
        }
        mPaint.style = Paint.Style.FILL
        val dst = (height - MARGIN_BOTTOM).toFloat()
        canvas.save()
        canvas.translate(mTranslateX, 0f)

        /*绘制bar分割线*/
        for (point in mPoints) {
            mPaint.color = COLOR_GRID
            mPaint.strokeWidth = 2.0f
            // Vertical separators run through each bar center over all COUNT_Y rows; they are
            // drawn first, so the bars cover them.
            canvas.drawLine(point.x + mMoveX, 0f, point.x + mMoveX, mYunit * COUNT_Y, mPaint)
        }
        canvas.restore()

        // 绘制单位
        val legend = resources.getString(R.string.epidemic_chart_legend)


        // The 11dp size set here stays on mTextPaint for all later text in this and later frames.
        mTextPaint.color = resources.getColor(R.color.text_gray)
        mTextPaint.textSize = DensityUtil.dip2px(11 + 0.0f).toFloat()
        val legendBounds = getTextBounds(legend, mTextPaint)
        // Drawn without the translation, so the legend and the axis labels stay fixed while
        // scrolling.
        canvas.drawText(legend, DensityUtil.dip2px(18 + 0.0f).toFloat(), DensityUtil.dip2px(20 + 0.0f) + legendBounds.height().toFloat(), mTextPaint)


        /*绘制坐标*/
        drawCoordinate(canvas)
        canvas.save()
        canvas.translate(mTranslateX, 0f)
        mPaint.style = Paint.Style.FILL
        /*绘制提示信息*/
        var index = 0
        // Labels are drawn before the bars, so each bar covers its own dashed line.
        for (data in mData) {
            if (data.isSelected) {
                drawLabel(index, canvas)
            }
            index++
        }
        /*绘制bar*/
        for (i in mPoints.indices) {
            val point = mPoints[i]
            // The value label uses the unclamped total, truncated to Int, while the bar height
            // uses the clamped value.
            val bar = mData[i].total.toInt()
            if (mData[i].isSelected) {
                mPaint.shader = null
                // The gradient is built only when the bar has positive height above the plot
                // bottom.
                if (point.y < (height - MARGIN_BOTTOM)) {
                    val linearGradient = LinearGradient(point.x + mMoveX, dst, point.x + mMoveX, point.y,
                            Color.parseColor("#F75CA4"), Color.parseColor("#F98285"), Shader.TileMode.CLAMP)
                    mPaint.shader = linearGradient
                }
                mTextPaint.color = Color.parseColor("#2A2C2E")
            } else {
                mPaint.shader = null
                mPaint.color = Color.parseColor("#FFCCE4")
                mTextPaint.color = Color.parseColor("#C7C7C7")
            }
            // Each bar is a stroke BAR_WIDTH thick from the plot bottom up to point.y.
            mPaint.strokeWidth = BAR_WIDTH.toFloat()

            canvas.drawLine(point.x + mMoveX, (height - MARGIN_BOTTOM).toFloat(), point.x + mMoveX, point.y, mPaint)
            // Cleared so the gradient does not carry into the text or later strokes.
            mPaint.shader = null
            val barBounds = getTextBounds(bar.toString(), mTextPaint)
            // Centers the value horizontally, with its baseline 12dp plus the text height above
            // the bar top.
            canvas.drawText(bar.toString(), point.x + mMoveX - barBounds.width() / 2.0f, point.y - barBounds.height() - DensityUtil.dip2px(12 + 0.0f), mTextPaint)

            //绘制时间
            var time = DateUtils.format(mData[i].ctime,"MM/dd")
            val theTime = DateUtils.format(mData[i].ctime, "HH:mm")

            mTextPaint.color = resources.getColor(R.color.text_normal)
            // An entry dated today gets the today string instead of MM/dd.
            if (DateUtils.isSameDay(mData[i].ctime, System.currentTimeMillis() / 1000)) {
                time = StringUtil.getById(R.string.today_local)
            }
            val timeBounds = getTextBounds(time, mTextPaint)
            canvas.drawText(time, point.x - timeBounds.width() / 2.0f + mMoveX, timeBounds.height() + dst + DensityUtil.dip2px(17 + 0.0f), mTextPaint)
        }

        //绘制多余时间 分两次 前后
        val calendar: Calendar = Calendar.getInstance()

        //向前
        if (mPoints.isNotEmpty()) {
            // Continues the date axis with six days after the last entry, one column apart, drawn
            // in the text color set on the last loop pass.
            calendar.setTime(Date(mData[mPoints.size - 1].ctime))
            var x = mPoints[mPoints.size - 1].x

            for (j in 0..5) {
                calendar.add(Calendar.DATE, 1)
                val date = calendar.time
                val text = DateUtils.format(date, "MM/dd")

                val bounds = getTextBounds(text, mTextPaint)

                canvas.drawText(text, x + (j + 1) * mXunit - bounds.width() / 2.0f + mMoveX, bounds.height() + dst + DensityUtil.dip2px(17 + 0.0f), mTextPaint)
            }

            // Six days before the first entry, stepping left one column per day.
            calendar.setTime(Date(mData[0].ctime))
            x = mPoints[0].x

            for (j in 0..5) {
                calendar.add(Calendar.DATE, -1)
                val date = calendar.time
                val text = DateUtils.format(date, "MM/dd")

                val bounds = getTextBounds(text, mTextPaint)

                canvas.drawText(text, (x - ((j + 1) * mXunit) - bounds.width() / 2.0f + mMoveX), bounds.height() + dst + DensityUtil.dip2px(17 + 0.0f), mTextPaint)
            }

        }
        canvas.restore()
    }


    /**
     * 绘制提示信息
     */
    private fun drawLabel(i: Int, canvas: Canvas) {
        // Draws only a dashed line from the bar top to the view top at the bar's scrolled x, then
        // restores the dash and alpha on the shared paint.
        val x = mPoints[i].x + mMoveX
        val y = mPoints[i].y
        val data = mData[i]

        val bar = data.total.toInt()
        var color: Int
        color = if (bar in 0..135) {
            Color.parseColor("#15C9B9")
        } else {
            resources.getColor(R.color.label_bg_ab_end)
        }
        val effects = DashPathEffect(floatArrayOf(20f, 20f), 0f)
        mPaint.pathEffect = effects
        mPaint.strokeWidth = 2.0f
        mPaint.color = Color.parseColor("#F75CA4")
        mPaint.alpha = 150
        canvas.drawLine(x, y, x, 0.0f, mPaint)

        mPaint.pathEffect = null
        mPaint.alpha = 255
    }

    /**
     * 计算控制点
     */
    private fun calculateControlPoint(pointList: List<PointF>) {
        // End points get one control point each and interior points get two, so n points give 2n −
        // 2; fewer than two points leave the list empty.
        mControlPointList.clear()
        var pre: PointF
        var nextP: PointF
        if (pointList.size > 1) {
            for (i in pointList.indices) {
                val current = pointList[i]
                if (i == 0) {
                    nextP = pointList[i + 1]
                    val x1 = current.x + (nextP.x - current.x) * SMOOTHNESS
                    val y1 = current.y
                    mControlPointList.add(PointF(x1.toFloat(), y1))
                } else if (i == pointList.size - 1) {
                    pre = pointList[i - 1]
                    val x1 = current.x - (current.x - pre.x) * SMOOTHNESS
                    val y1 = current.y
                    mControlPointList.add(PointF(x1.toFloat(), y1))
                } else {
                    pre = pointList[i - 1]
                    nextP = pointList[i + 1]
                    // Interior control points lie on a line through the current point parallel to
                    // the chord from pre to nextP. With pre (0,100), current (100,50) and next
                    // (200,80): k = −0.1 and b = 60, giving control points (84, 51.6) and (116,
                    // 48.4).
                    val k = (nextP.y.toDouble() - pre.y.toDouble()) / (nextP.x.toDouble() - pre.x.toDouble())
                    val b = (current.y - k * current.x).toFloat()
                    val x1 = current.x - (current.x - pre.x) * SMOOTHNESS
                    val y1 = k * x1 + b
                    mControlPointList.add(PointF(x1.toFloat(), y1.toFloat()))

                    val x2 = current.x + (nextP.x - current.x) * SMOOTHNESS
                    val y2 = k * x2 + b
                    mControlPointList.add(PointF(x2.toFloat(), y2.toFloat()))
                }
            }
        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A DOWN that carries edge flags is refused, so the rest of that gesture is not handled
        // here.
        if (event.action == MotionEvent.ACTION_DOWN && event.edgeFlags != 0) {
            return false
        }
        // Stops ancestors from intercepting, so horizontal drags reach this view.
        parent.requestDisallowInterceptTouchEvent(true)
        obtainVelocityTracker(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = event.x
                mStartY = event.y
                mStartTme = System.currentTimeMillis()
                mMoveXT = 0f
                // The gesture's later events depend on what View.onTouchEvent returns for DOWN,
                // and that depends on the view being clickable.
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                mMoveXT = x - mStartX
                mVelocityTracker!!.computeCurrentVelocity(200)
                mMoveX += mMoveXT
                // With a width of 800, mMoveX stays between −400 and size × mXunit + 400.
                if (mMoveX < -width / 2.0f) {
                    mMoveX = -width / 2.0f
                } else if (mMoveX > (mPoints.size * mXunit + width / 2.0f)) {
                    mMoveX = mPoints.size * mXunit + width / 2.0f
                }

                // Resetting the start point makes each MOVE add only its own step.
                mStartX = x
                mStartY = y
                invalidate()
                return true
            }
            // UP and CANCEL both snap to the nearest bar and free the tracker.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                refreshLocation()
                releaseVelocityTracker()
                return true
            }
        }
        return true
    }

    /**
     * 选择哪个
     */
    private fun getSelected(): Int {
        //mMoveX 偏移量 , mTranslateX 默认偏移量
        val target = width / 2
        var delta = 0.0f
        var tar = -1
        var index = 0
        // Linear scan for the smallest distance from the bar's on-screen x to width / 2. Ties keep
        // the earlier index because the test is strict, and an empty list returns −1.
        for (point in mPoints) {
            if (index == 0) {
                delta = Math.abs(point.x + mTranslateX + mMoveX - target)
                tar = index
            } else {
                val curDelta = Math.abs(point.x + mTranslateX + mMoveX - target)
                if (curDelta < delta) {
                    delta = curDelta
                    tar = index
                }
            }
            index++
        }

        if (tar != -1) {
            mCallback?.click(mData[tar])

            if (tar == 0 && mData[0].load == 1) {
                mCallback?.load()
            }
        }
        return tar
    }


    /**
     * Marks exactly one entry selected, places the label, then animates mMoveX from its current
     * value to the value that centers that bar.
     */
    private fun refreshLocation() {
        val timeInMillis = System.currentTimeMillis()
        val selected = getSelected()

        if (selected != -1) {
            for (data in mData) {
                data.isSelected = false
            }
            mData[selected].isSelected = true

            var x = mPoints[selected].x + mMoveX
            //超过右边 将其回移
            if (x + LABEL_W / 2.0f + mTranslateX > width) {
                // Example with width 800, LABEL_W 300 and 16dp = 48 px: a screen center of 750
                // gives a right edge of 900, so x moves back 148, leaving the right edge 48 px
                // inside the view.
                x -= DensityUtil.dip2px(16 + 0.0f) + (x + LABEL_W / 2.0f + mTranslateX) - width
            }

            //超过左边 右移
            x = if (x - LABEL_W / 2.0f + mTranslateX < 0) {
                x + (DensityUtil.dip2px(16 + 0.0f) - (x - LABEL_W / 2.0f + mTranslateX))
            } else {
                x
            }
            // Subtracting mMoveX keeps mLastX fixed as the view scrolls; isInLabel adds both
            // offsets back.
            mLastX = x - mMoveX

            val delta = mPoints[selected].x + mTranslateX + mMoveX - width / 2
            LogUtil.d("delta:" + delta + " target:" + selected)
            startAnim(mMoveX, mMoveX - delta);
        }

        invalidate()
    }


    /**
     * The 200 ms animation writes mMoveX and redraws on each frame; setting anim also ends
     * auto-centering in drawData.
     */
    private fun startAnim(start: Float, end: Float) {
        anim = ValueAnimator.ofFloat(start, end)
        anim?.duration = 200
        anim?.addUpdateListener { animation ->
            mMoveX = animation.animatedValue as Float
            invalidate()
        }
        anim?.start()
    }

    private fun isInLabel(event: MotionEvent): Boolean {
        if (mLastX != 0f) {
            // Inclusive hit box LABEL_W wide around the scrolled label center, spanning
            // LABEL_MARGIN_TOP to LABEL_MARGIN_TOP + LABEL_H vertically.
            val bottom = LABEL_MARGIN_TOP + LABEL_H.toFloat()
            val left = mLastX + mTranslateX + mMoveX - LABEL_W / 2.0f
            val right = mLastX + mTranslateX + mMoveX + LABEL_W / 2.0f
            val top = LABEL_MARGIN_TOP
            return (event.x >= left && event.x <= right
                    && event.y.toInt() in IntRange(top, bottom.toInt()))
        }
       return false
    }

    /**
     * 释放VelocityTracker
     */
    private fun releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker?.recycle()
            mVelocityTracker = null
        }
    }

    /**
     * 获取VelocityTracker
     */
    private fun obtainVelocityTracker(event: MotionEvent) {
        // Obtained lazily on each touch event and recycled by releaseVelocityTracker on UP or
        // CANCEL.
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain()
        }
        mVelocityTracker?.addMovement(event)
    }

    /**
     * Last step of init; its body is empty.
     */
    private fun configHolder() {}

}
