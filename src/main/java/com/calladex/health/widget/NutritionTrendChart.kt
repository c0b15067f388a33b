/*
 * A view that draws three dashed horizontal guides (top, middle and bottom) and, under them, one
 * vertical bar per value scaled against a maximum. setList copies the values and the maximum, then
 * requests a redraw. onDraw always draws the guides and adds bars only when the list is non-empty
 * and the maximum is non-zero. Bar width and spacing both equal width/13, so seven bars and six
 * gaps fill the width exactly. The seven default values are used when setList gets an empty list.
 */
package com.calladex.health.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.ListUtil

class NutritionTrendChart @JvmOverloads constructor(
        private val mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(mContext, attrs, defStyleAttr) {

    /**
     * Null until the first non-empty setList; an empty call before then leaves it null, so no bars
     * are drawn.
     */
    private var mList: MutableList<Float>? = null

    /**
     * Filled with seven 1f entries in initData and copied into mList when setList receives an
     * empty list.
     */
    val mListDefault = ArrayList<Float>(7)
    /**
     * Changed only by a non-empty setList. For example, if the previous maximum was 2, the default
     * 1f values draw at half height.
     */
    private var mValueMax = 0f

    /**
     * Half the dashed stroke width; offsetting the top and bottom guides by it keeps their whole
     * stroke inside the view.
     */
    private var mHalfDashHeight = 0
    private lateinit var mDashedPaint: Paint
    private lateinit var mBarPaint: Paint

    init {
        initData()
    }

    private fun initData() {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
        mHalfDashHeight = DensityUtil.dipTpx(mContext, .25f)
        mDashedPaint = Paint()
        mDashedPaint.apply {
            isAntiAlias = true
            isDither = true
            color = Color.parseColor("#66ffffff")
            strokeWidth = (mHalfDashHeight * 2).toFloat()
            // Dashes are 3 dp long with 2 dp gaps.
            pathEffect = DashPathEffect(floatArrayOf(DensityUtil.dipTpx(mContext, 3f).toFloat(), DensityUtil.dipTpx(mContext, 2f).toFloat()), 0f)
        }
        mBarPaint = Paint()
        mBarPaint.apply {
            isAntiAlias = true
            isDither = true
            color = Color.parseColor("#ffffff")
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.BUTT
        }
        for (i in 0..6) {
            mListDefault.add(1f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Clears to transparent before drawing, so nothing from an earlier frame remains.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        val height = height
        val width = width

        canvas.drawLine(
                0f,
                mHalfDashHeight.toFloat(),
                width.toFloat(),
                mHalfDashHeight.toFloat(),
                mDashedPaint
        )
        canvas.drawLine(
                0f,
                (height / 2).toFloat(),
                width.toFloat(),
                (height / 2).toFloat(),
                mDashedPaint
        )
        canvas.drawLine(
                0f,
                (height - mHalfDashHeight).toFloat(),
                width.toFloat(),
                (height - mHalfDashHeight).toFloat(),
                mDashedPaint
        )

        // With no data or a zero maximum, only the three guides are drawn.
        if (ListUtil.isEmpty(mList) || mValueMax == 0f) {

        } else {
            // Bars are drawn as lines with BUTT caps, so the stroke width is the bar width and the
            // bars do not extend past their end points.
            mBarPaint.strokeWidth = width / 13f
            drawBarChart(canvas, height, width)
        }
    }

    private fun drawBarChart(
            canvas: Canvas,
            height: Int,
            width: Int
    ) {
        // With width 260, everyWidth is 20 and bars are centred at x = 10, 50, ..., 250, each 20
        // wide, with a 20 gap between them.
        val everyWidth = width / 13f

        mList!!.forEachIndexed { index, it ->
            val startX = index * 2 * everyWidth + everyWidth / 2
            val stopX = startX
            // A zero value gives a zero-length line at the bottom. For example, with height 100,
            // maximum 15 and value 5, stopY is about 66.7, giving a bar one third of the height;
            // values above the maximum extend past the top.
            val stopY = when {
                it == 0f -> height.toFloat()
                else -> height - it * height / mValueMax
            }

            // 柱状线
            canvas.drawLine(
                    startX,
                    height.toFloat(),
                    stopX,
                    stopY,
                    mBarPaint
            )
        }
    }

    fun setList(list: List<Float>, maxValue: Float) {
        // An empty list restores the defaults but keeps the previous mValueMax.
        if (ListUtil.isEmpty(list)) {
            mList?.clear()
            mList?.addAll(mListDefault)
            postInvalidate()
            return
        }

        mValueMax = maxValue
        // The list is created on first use and then refilled, so later changes to the caller's
        // list do not reach the chart.
        if (null == mList) {
            mList = ArrayList()
        } else {
            mList!!.clear()
        }
        mList!!.addAll(list)

        postInvalidate()
    }

    private val mValueMaxDefault = 15f
}
