/*
 * Draws an animated loading indicator on its own surface from a background thread. surfaceCreated
 * starts ViewThread, whose loop calls drawView, advances mCurrentTime by TIME_IN_FRAME and sleeps
 * that many milliseconds, until isRunning is cleared by surfaceDestroyed or hide. Each frame maps
 * the elapsed time to t in [0, 1] and feeds t through BezierUtil.bezier3 curves. The results set
 * where a ring arc starts, how far it sweeps, and how opaque a dot at the centre is.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calladex.health.lib.utils.BezierUtil;
import com.calladex.health.widget.base.Vector;

public class LoadingView extends SurfaceView implements SurfaceHolder.Callback {

    private Context mContext;
    private SurfaceHolder mHolder;
    /**
     * Created anew in each surfaceCreated; show and hide only toggle its running flag.
     */
    private ViewThread mThread;
    private Paint mRotatePaint;
    private Paint mShakePaint;
    private RectF mRectF;
    private float mSide;

    /**
     * Used both as the step added to mCurrentTime per frame and as the thread's sleep in
     * milliseconds.
     */
    public static final int TIME_IN_FRAME    = 30;
    /**
     * Written only by the drawing thread; it goes back to 0 once t would pass 1, so one animation
     * cycle spans roughly 1000 ms of counted time.
     */
    private int mCurrentTime;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 圆画笔
        mRotatePaint = new Paint();
        mRotatePaint.setColor(Color.parseColor("#2a2c2e"));
        mRotatePaint.setAntiAlias(true);
        mRotatePaint.setStyle(Paint.Style.STROKE);
        mRotatePaint.setDither(true);
        mRotatePaint.setStrokeCap(Paint.Cap.ROUND);
        // 中心点画笔
        mShakePaint = new Paint();
        mShakePaint.setColor(Color.parseColor("#42c2db"));
        mShakePaint.setAntiAlias(true);
        mShakePaint.setStyle(Paint.Style.FILL);
        mShakePaint.setDither(true);
        mShakePaint.setStrokeCap(Paint.Cap.ROUND);

        mHolder = getHolder();
        mHolder.addCallback(this);
        // The translucent format plus Z order on top let the pixels cleared each frame show the
        // window beneath the surface.
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    private void drawView() {
        Canvas canvas = mHolder.lockCanvas();
        // lockCanvas gives null when no surface is available, and the frame is then skipped.
        if (canvas == null) return;
        // 先清除画布的像素
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The arc bounds and stroke widths are computed once, from the first frame where the view
        // has a nonzero size; later size changes do not update them.
        if (mRectF == null) {
            float side = Math.min(getHeight(), getWidth());
            // Before layout the size is 0; the locked canvas still has to be posted to release it
            // before returning.
            if (0 == side) {
                mHolder.unlockCanvasAndPost(canvas);
                return;
            }
            mSide = side;
            mRectF = new RectF();
            // The inset equals half the arc's stroke width, so the stroke's outer edge touches the
            // square's edge. For side 150 the inset is 10, the rect spans 10 to 140, the arc
            // stroke is 20 and the centre dot stroke is 150*20/75 = 40.
            float left = side / 15;
            mRectF.left = left;
            mRectF.top = left;
            mRectF.right = side - left;
            mRectF.bottom = side - left;

            mRotatePaint.setStrokeWidth(left * 2);
            mShakePaint.setStrokeWidth(side * 20 / 75);
        }

        // At 990 ms t is 0.99; the next frame at 1020 is clamped to t = 1 and resets the counter,
        // and updateCurrentTime then makes the following frame start at 30.
        float t = (float) mCurrentTime / 1000f;
        if (t > 1) {
            t = 1;
            mCurrentTime = 0;
        }

        // 旋转部分
        Vector p1 = new Vector(0.45f, 0);
        Vector p2 = new Vector(0, 1);
        Vector p3 = new Vector(0, 0);
        Vector p4 = new Vector(1, 1);
        Vector pStart = BezierUtil.bezier3(t, p1, p2, p3, p4);

        // Negative angles run counterclockwise on an Android canvas, so as pStart.y goes from 0 to
        // 1 the arc's start turns one full circle from -45 degrees.
        float startAngle = (45 + 360 * pStart.y) * -1;
        float sweepAngle = getSweepAngle(t, pStart.x);
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, mRotatePaint);

        // 中心点闪烁部分
        Vector p5 = new Vector(0.39f, 0);
        Vector p6 = new Vector(0.14f, 1);
        Vector p7 = new Vector(0, 0);
        Vector p8 = new Vector(0.5f, 1);
        Vector pAlpha = BezierUtil.bezier3(t, p5, p6, p7, p8);

        Vector p9 = new Vector(0.15f, 0);
        Vector p10 = new Vector(0.24f, 1);
        Vector p11 = new Vector(0.5f, 1);
        Vector p12 = new Vector(1f, 0);
        // 此处反计算
        Vector pAlpha2 = BezierUtil.bezier3(t, p9, p10, p11, p12);

        float centerX = mSide / 2;
        float centerY = mSide / 2;
        // The first curve's y drives the dot's alpha for t below 0.5 and the second curve's y
        // after that; 255 times y is truncated to an int, e.g. y 0.5 gives 127.
        mShakePaint.setAlpha((int) (255 * (t < 0.5? pAlpha.y : pAlpha2.y)));
        canvas.drawPoint(centerX, centerY, mShakePaint);

        mHolder.unlockCanvasAndPost(canvas);
        postInvalidate();
    }

    private void updateCurrentTime() {
        mCurrentTime += TIME_IN_FRAME;
    }

    /**
     * The sweep is the gap between the start curve's x and this curve's x, scaled by 1440 (four
     * turns per unit). The 0.1 keeps it above zero when the two x values coincide; e.g. a gap of
     * 0.05 gives 72.1 degrees.
     */
    private float getSweepAngle(float t, float pointX) {
        Vector p1 = new Vector(0.64f, 0);
        Vector p2 = new Vector(0, 1);
        Vector p3 = new Vector(0, 0);
        Vector p4 = new Vector(1, 1);
        Vector pSweep = BezierUtil.bezier3(t, p1, p2, p3, p4);
        return (pointX - pSweep.x) * 360 * 4 + 0.1f;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh thread is made for each new surface, and the flag is set before start so run's
        // loop is entered.
        mThread = new ViewThread(this);
        mThread.isRunning = true;
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 画面尺寸发生改变
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the thread leaves its loop after the frame in progress.
        mThread.isRunning = false;
    }

    private class ViewThread extends  Thread {

        private LoadingView loadingView;
        /**
         * Volatile so a flag written from the UI thread is seen by the drawing loop.
         */
        private volatile boolean isRunning;

        private ViewThread (LoadingView loadingView) {
            this.loadingView = loadingView;
        }

        @Override
        public void run() {
            while (isRunning) {
                try {
                    loadingView.drawView();
                    loadingView.updateCurrentTime();
                    Thread.sleep(TIME_IN_FRAME);
                } catch (Exception e) {
                    // Any exception, including an InterruptedException from sleep, is logged, and
                    // the loop carries on while isRunning stays true.
                    Log.e("LoadingView", "failed to run the thread!");
                }
            }
        }
    }

    /**
     * Sets the flag on an existing thread only; no thread is started here, since surfaceCreated
     * does that.
     */
    public void show() {
        this.setVisibility(VISIBLE);
        if (mThread != null) {
            mThread.isRunning = true;
        }
    }

    public void hide() {
        if (mThread != null) {
            mThread.isRunning = false;
        }
        this.setVisibility(GONE);
    }


}
