/*
 * Draws a circular progress ring: a faint full circle and a brighter arc that grows clockwise from
 * the top to percent × 360 degrees. setPercent stores the target angle and records whether it
 * changed. startAnim then either shows the final arc at once or lets a background AnimThread move
 * mCurrentFrame from 0 to TOTAL, posting a redraw after each step. onDraw, startAnim and the
 * thread's frame step all lock on the view, so frame updates and drawing do not interleave.
 */
package com.calladex.health.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.LogUtil

class CircleProgressBar : View {

    private val mBackgroundColor = Color.parseColor("#2effffff")
    private val mForegroundColor = Color.parseColor("#98ffffff")

    private lateinit var mArcBgPaint: Paint
    private lateinit var mArcProgressPaint: Paint

    private var mHalfThickness = 0f
    private var mTargetAngle = 0f
    /**
     * Animation progress from 0 to TOTAL; the drawn sweep is mTargetAngle × mCurrentFrame / TOTAL.
     */
    @Volatile
    private var mCurrentFrame = 0f
    private var mAngleOffset = 0f
    private var mOffset = 0f
    private var mRadius = 0f
    private var mHalfTagWidth = 0f

    private var mRectF: RectF? = null
    @Volatile
    private var mThread: AnimThread? = null
    /**
     * startAnim does nothing unless the last setPercent changed the target, so repeating the same
     * percent neither restarts nor redraws.
     */
    private var mChanged = false



    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mHalfThickness = DensityUtil.dip2pxFloat(context, 4f)
        mArcBgPaint = Paint()
        mArcBgPaint.color = mBackgroundColor
        mArcBgPaint.isAntiAlias = true
        mArcBgPaint.style = Paint.Style.STROKE
        mArcBgPaint.isDither = true
        mArcBgPaint.strokeCap = Paint.Cap.SQUARE
        mArcBgPaint.strokeWidth = mHalfThickness * 2
        mArcProgressPaint = Paint()
        mArcProgressPaint.color = mForegroundColor
        mArcProgressPaint.isAntiAlias = true
        mArcProgressPaint.style = Paint.Style.STROKE
        mArcProgressPaint.isDither = true
        mArcProgressPaint.strokeCap = Paint.Cap.SQUARE
        mArcProgressPaint.strokeWidth = mHalfThickness * 2
        mHalfTagWidth = DensityUtil.dip2pxFloat(context, 0.5f)
        mOffset = DensityUtil.dip2pxFloat(context, 8f)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Geometry is computed once, on the first draw, from the size at that time; with 8 px half
        // thickness, a 16 px offset and a 200 px view, the radius is 100 − 16 − 8 = 76 and the
        // rect spans 24 to 176.
        if (mRectF == null) {
            mRectF = RectF()
            val min: Float = Math.min(width, height).toFloat()
            mRadius = min / 2 - mOffset - mHalfThickness
            mRectF!!.left = mOffset + mHalfThickness
            mRectF!!.top = mOffset + mHalfThickness
            mRectF!!.right = min - mOffset - mHalfThickness
            mRectF!!.bottom = min - mOffset - mHalfThickness
            // Converts half the stroke width into degrees of arc: 8 / (2 × 3.1416 × 76) × 360 ≈
            // 6.03°.
            mAngleOffset = mHalfThickness / (2f * mRadius * PI) * 360
        }

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR) //清空画布

        val centerX=width/2f
        val centerY=height/2f

        canvas.drawCircle(centerX,centerY, mRadius, mArcBgPaint)

        if(mTargetAngle>0) {
            drawPercent(canvas)
        }
    }

    private fun drawPercent(canvas: Canvas) {

        val pro=mCurrentFrame / TOTAL

        val sweep=mTargetAngle*pro
        // Square caps reach half the stroke width past each end, so the arc starts one offset
        // after twelve o'clock (−90°) and is cut by two offsets to stay inside the target; with a
        // 6° offset, sweeps of 12° or less draw nothing.
        if (sweep - 2 * mAngleOffset > 0) {
            canvas.drawArc(mRectF!!, mAngleOffset - 90, sweep - 2 * mAngleOffset, false,  mArcProgressPaint)
        }

    }


    /**
     * For example, 0.75 gives a 270° target; call this before startAnim, which reads the flag set
     * here.
     */
    fun setPercent(percent: Float): CircleProgressBar {
        val target=percent*360

        if(target!=mTargetAngle){
            mChanged=true
            mTargetAngle=target
        }else{
            mChanged=false
        }
        return this
    }


    @Synchronized
    fun startAnim(visible:Boolean){
        if(mChanged) {
            // A thread that is still running just sees the frame reset to 0 and restarts the
            // sweep; when not visible, the final frame is drawn with no animation.
            mCurrentFrame=0F
            if(mTargetAngle>0){
                if(visible) {
                    if(mThread==null){
                        mThread=AnimThread()
                        mThread!!.running=true
                        mThread!!.start()
                    }
                    mThread!!.running=true
                }else{
                    mCurrentFrame= TOTAL.toFloat()
                    postInvalidate()
                }
            } else {
                // A zero target still redraws, so the old arc is cleared and only the background
                // circle shows.
                postInvalidate()
            }
        }

    }




    private inner class AnimThread : Thread() {
        @Volatile
        internal var running = false

        override fun run() {
            while (running) {
                try {
                    synchronized(this@CircleProgressBar) {
                        // 30 per step up to 1200 gives 40 steps about 30 ms apart, roughly 1.2 s
                        // in all.
                        mCurrentFrame += FRAME
                        if (mCurrentFrame >= TOTAL) {
                            running=false
                            mThread=null
                            // mChanged is still true here, so this call (the lock is already held
                            // and re-entered) sets the frame to TOTAL and posts the final redraw.
                            startAnim(false)
                        }
                    }
                    if (running) {
                        postInvalidate()
                        sleep(FRAME)
                    }
                } catch (e: Exception) {
                    LogUtil.e("ArcProgressBar", "failed to run the thread!")
                }

            }
        }
    }

    companion object{

        private const val CONST = 1.4142F

        private var PI:Float=3.1416F

        private var FRAME:Long =30

        private var TOTAL: Long =1200

    }

}
