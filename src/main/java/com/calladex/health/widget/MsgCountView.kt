/*
 * A red badge text view driven by `count`: zero hides it, 1–9 shows an oval and larger counts show
 * a rectangle, with the text capped at "99+". updateCount stores exact measure specs in widthSpec
 * and heightSpec, and onMeasure re-applies them after the normal measurement. That keeps the badge
 * a fixed size whatever the parent allows.
 */
package com.calladex.health.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.calladex.health.R
import com.calladex.health.lib.utils.DensityUtil

/**
 * des:消息数量View  根据数量大小动态绘画大小
 */
class MsgCountView : AppCompatTextView {
    var count = 0
        set(value) {
            field = value
            updateCount(field)
        }
    /**
     * Both stay null until the first non-zero count; while they are null, onMeasure keeps the size
     * that super computed.
     */
    private var widthSpec: Int? = null
    private var heightSpec: Int? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    private fun updateCount(count: Int) {
        // INVISIBLE keeps the layout space, and the specs from the last non-zero count are kept.
        if (count == 0) {
            visibility = View.INVISIBLE
            return
        } else {
            visibility = View.VISIBLE
        }
        gravity = Gravity.CENTER
        // Negative counts also take this branch. For example, 5 gives a 20×20 dp oval, 42 a 25×20
        // dp rectangle, and 150 the same rectangle showing "99+".
        if (count <= 9) {
            background = resources.getDrawable(R.drawable.shape_oval_red_fill)
            widthSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(20f), MeasureSpec.EXACTLY)
            heightSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(20f), MeasureSpec.EXACTLY)
            setMeasuredDimension(widthSpec!!, heightSpec!!)
        } else {
            background = resources.getDrawable(R.drawable.shape_rect_red_fill)
            widthSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(25f), MeasureSpec.EXACTLY)
            heightSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(20f), MeasureSpec.EXACTLY)
            setMeasuredDimension(widthSpec!!, heightSpec!!)
        }
        if (count > 99) {
            text = "99+"
        } else {
            text = count.toString()
        }
        gravity = Gravity.CENTER
        postInvalidate()
        // requestLayout triggers onMeasure, which applies the new specs. A setMeasuredDimension
        // call made outside a measure pass does not last.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces super's result with the stored exact size once a count has been set.
        if (widthSpec != null && heightSpec != null) {
            setMeasuredDimension(widthSpec!!, heightSpec!!)
        }
    }
}
