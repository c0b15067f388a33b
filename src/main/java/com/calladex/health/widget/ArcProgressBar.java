/*
 * Draws a 270-degree gauge with a gap at the bottom: a faint track arc, a brighter progress arc, a
 * radial marker at the progress tip and a small tick at each arc end. setPercent turns a 0..1
 * fraction into a target sweep and raises a change flag. startAnim then either jumps to the final
 * frame or starts a worker thread that advances mCurrentFrame toward TOTAL and posts redraws.
 * onDraw, startAnim and the thread's frame step all lock on the view, so a frame step never lands
 * in the middle of a draw.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LogUtil;

public class ArcProgressBar extends View {

	private static final float CONST = 1.4142F;
	/**
	 * Used as the circumference factor in mRadius * 2 * PI when a length along the arc is turned
	 * into degrees.
	 */
	private static final float PI = 3.1416F;
	/**
	 * Animation step: it is added to mCurrentFrame on each loop and is also the sleep in
	 * milliseconds between steps.
	 */
	private static final long FRAME = 30;
	/**
	 * Frame value at which the animation ends; with FRAME at 30 that is 40 steps of about 30 ms
	 * each.
	 */
	private static final long TOTAL = 1200;

	private Context mContext;

	private float mRadius;
	private float mHalfThickness;
	private float mHalfTagWidth;
	/**
	 * Degrees that half the stroke width spans along the arc; both arc ends are trimmed by it so
	 * the square caps stay inside the 270-degree span.
	 */
	private float mAngleOffset;
	/**
	 * Gap between the view edge and the outer edge of the stroke.
	 */
	private float mOffset;
	private int mForegroundColor;
	private int mBackgroundColor;
	/**
	 * Animation position from 0 to TOTAL; the drawn sweep is mTargetAngle scaled by mCurrentFrame
	 * / TOTAL.
	 */
	private float mCurrentFrame;
	/**
	 * Sweep in degrees, 270 * percent; at zero or below, neither the progress arc nor the marker
	 * is drawn.
	 */
	private float mTargetAngle;
	/**
	 * Set by setPercent when the target changed; startAnim does nothing while it is false.
	 */
	private boolean mChanged;

	private RectF mRectF;
	private Paint mArcBgPaint;
	private Paint mArcProgressPaint;
	private Paint mTagStartPaint;
	private Paint mTagEndPaint;
	private Paint mTagProgressPaint;

	/**
	 * Null until an animation starts, and cleared again when that animation reaches TOTAL.
	 */
	private AnimThread mThread;

	public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mCurrentFrame = 0;
		// ARGB colour strings: both white, the track with alpha 0x2e and the progress with 0x98.
		mBackgroundColor = Color.parseColor("#2effffff");
		mForegroundColor = Color.parseColor("#98ffffff");

		this.mContext = context;
		init();
	}

	public ArcProgressBar(Context context) {
		this(context, null);
	}

	public ArcProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public void setmForegroundColor(int mForegroundColor) {
		this.mForegroundColor = mForegroundColor;
	}

	private void init() {
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		// Strokes are 2 * mHalfThickness wide, and the geometry below works with the half value.
		mHalfThickness = DensityUtil.dipTpx(mContext, 4f);
		mArcBgPaint = new Paint();
		mArcBgPaint.setColor(mBackgroundColor);
		mArcBgPaint.setAntiAlias(true);
		mArcBgPaint.setStyle(Paint.Style.STROKE);
		mArcBgPaint.setDither(true);
		mArcBgPaint.setStrokeCap(Paint.Cap.SQUARE);
		mArcBgPaint.setStrokeWidth(mHalfThickness * 2);

		mArcProgressPaint = new Paint();
		mArcProgressPaint.setColor(mForegroundColor);
		mArcProgressPaint.setAntiAlias(true);
		mArcProgressPaint.setStyle(Paint.Style.STROKE);
		mArcProgressPaint.setDither(true);
		mArcProgressPaint.setStrokeCap(Paint.Cap.SQUARE);
		mArcProgressPaint.setStrokeWidth(mHalfThickness * 2);

		mHalfTagWidth = DensityUtil.dipTpx(mContext, 0.5f);
		mTagStartPaint = new Paint();
		mTagStartPaint.setColor(mForegroundColor);
		mTagStartPaint.setAntiAlias(true);
		mTagStartPaint.setStyle(Paint.Style.STROKE);
		mTagStartPaint.setDither(true);
		mTagStartPaint.setStrokeCap(Paint.Cap.SQUARE);
		mTagStartPaint.setStrokeWidth(mHalfTagWidth * 2);

		mTagEndPaint = new Paint();
		mTagEndPaint.setColor(mBackgroundColor);
		mTagEndPaint.setAntiAlias(true);
		mTagEndPaint.setStyle(Paint.Style.STROKE);
		mTagEndPaint.setDither(true);
		mTagEndPaint.setStrokeCap(Paint.Cap.SQUARE);
		mTagEndPaint.setStrokeWidth(mHalfTagWidth * 2);

		mTagProgressPaint = new Paint();
		mTagProgressPaint.setColor(mForegroundColor);
		mTagProgressPaint.setAntiAlias(true);
		mTagProgressPaint.setStyle(Paint.Style.STROKE);
		mTagProgressPaint.setDither(true);
		mTagProgressPaint.setStrokeCap(Paint.Cap.SQUARE);
		mTagProgressPaint.setStrokeWidth(DensityUtil.dipTpx(mContext, 3f));

		mOffset = DensityUtil.dipTpx(mContext, 8f);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Geometry is computed on the first draw only and uses the smaller side. Example: a
		// 200x240 px view with mOffset 16 and mHalfThickness 8 gives size 200, mRadius 100-16-8 =
		// 76 and a rect from 24 to 176.
		if (null == mRectF) {
			mRectF = new RectF();
			float size = Math.min(getWidth(), getHeight());
			mRadius = size / 2 - mOffset - mHalfThickness;
			mRectF.left = mOffset + mHalfThickness;
			mRectF.top = mOffset + mHalfThickness;
			mRectF.right = size - mOffset - mHalfThickness;
			mRectF.bottom = size - mOffset - mHalfThickness;
			// For the example above this is 8 / (76*2*3.1416) * 360, about 6.03 degrees.
			mAngleOffset = mHalfThickness / (mRadius * 2 * PI) * 360;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// The track starts at 135 degrees, lower left and clockwise from 3 o'clock, and sweeps 270
		// degrees, less mAngleOffset at each end.
		canvas.drawArc(mRectF, 135 + mAngleOffset, 270 - mAngleOffset * 2,
				false, mArcBgPaint);

		drawTagEnd(canvas);
		// The start tick takes the progress colour only while a target is set; the end tick always
		// uses the track colour.
		if (mTargetAngle > 0) {
			drawPercent(canvas);
			mTagStartPaint.setColor(mForegroundColor);
		} else {
			mTagStartPaint.setColor(mBackgroundColor);
		}
		drawTagStart(canvas);

	}

	// Small tick at the lower-left start of the arc
	private void drawTagStart(Canvas canvas) {
		// Both points are fixed multiples of radius, thickness and offset, so the tick scales with
		// the view; the stop point lies down and to the left of the start point.
		float edge = mOffset + (mRadius + mHalfThickness) * 1.7070999F
				- mHalfTagWidth * CONST;

		float startX = (mRadius + mHalfThickness) * 0.29290003F + mOffset
				+ mHalfThickness * 2.2627199F;
		float startY = edge - 2.2627199F * mHalfThickness;

		float stopX = startX - mHalfThickness * CONST * 0.6f - 0.2F;
		float stopY = mHalfThickness * CONST * 0.6f + startY - 0.2F;

		canvas.drawLine(startX, startY, stopX, stopY,
				mTagStartPaint);
	}

	// Small tick at the lower-right end of the arc
	private void drawTagEnd(Canvas canvas) {
		// Uses the same edge term as the start tick, but the stop point lies down and to the right
		// of the start point.
		float edge = mOffset + (mRadius + mHalfThickness) * 1.7070999F;

		float startX = edge - mHalfThickness * 2.2627199F;
		float startY = edge - mHalfTagWidth * CONST - 2.2627199F * mHalfThickness;

		float stopX = startX + mHalfThickness * CONST * 0.6f;
		float stopY = startY + mHalfThickness * CONST * 0.6f;

		canvas.drawLine(startX, startY, stopX, stopY, mTagEndPaint);
	}

	private void drawPercent(Canvas canvas) {
		// Example: percent 0.5 gives a target of 135; at frame 600 of 1200 the sweep is 67.5
		// degrees.
		float angle = mTargetAngle * (mCurrentFrame / (float) TOTAL);

		// Drawn only when the sweep exceeds both end trims, so the sweep passed to drawArc stays
		// positive.
		if (angle - mAngleOffset * 2 > 0) {
			canvas.drawArc(mRectF, 135 + mAngleOffset, angle - mAngleOffset * 2,
					false, mArcProgressPaint);
		}

		int offset = DensityUtil.dipTpx(mContext, 1.5f);

		// 1.5 dp of arc length in degrees, which places the marker just past the arc tip.
		double buff = offset / (mRadius * 2 * PI) * 360;
		// The +45 aligns angle 0 with the arc start: in the x = cx - r*sin, y = cy + r*cos form
		// below, 45 degrees gives the lower-left point, which is 135 degrees on the canvas.
		double rad = ((double) angle + buff + 45 - 0.1) * Math.PI / 180;
		float mSin = (float) Math.sin(rad);
		float mCos = (float) Math.cos(rad);

		int wing = DensityUtil.dipTpx(mContext, 6f);

		// Works out to size / 2, given how mRadius was derived in onDraw.
		float centerX = mOffset + mRadius + mHalfThickness;
		float centerY = mOffset + mRadius + mHalfThickness;

		// The marker runs radially from wing px outside the arc's centre line to wing px inside
		// it.
		float startX = centerX - (mRadius + wing) * mSin;
		float startY = centerY + (mRadius + wing) * mCos;

		float stopX = centerX - (mRadius - wing) * mSin + 1f;
		float stopY = centerY + (mRadius - wing) * mCos - 1f;

		canvas.drawLine(startX, startY, stopX, stopY, mTagProgressPaint);
	}

	/**
	 * 设置百分比
	 * 
	 * @param percent
	 * @return
	 */
	public ArcProgressBar setPercent(float percent) {
		float angle = 270 * percent;
		if (angle != mTargetAngle) {
			mChanged = true;
			this.mTargetAngle = angle;
		} else {
			mChanged = false;
		}
		return this;
	}

	/**
	 * 开始动画
	 * 
	 * @param anim
	 *            是否有动画
	 */
	public synchronized void startAnim(boolean anim) {
		// Every path resets the frame to 0; a call with no pending change does nothing.
		if (mChanged) {
			mCurrentFrame = 0;
			if (mTargetAngle > 0) {
				if (anim) {
					// Only one worker is kept; if it is already running, resetting the frame
					// restarts the sweep toward the new target.
					if (mThread == null) {
						mThread = new AnimThread();
						mThread.running = true;
						mThread.start();
					}
					mThread.running = true;
				} else {
					// Without animation, jumping to the last frame makes drawPercent show the full
					// target sweep at once.
					mCurrentFrame = TOTAL;
					postInvalidate();
				}
			} else {
				// With a target of zero or less, one redraw shows the track with no progress.
				postInvalidate();
			}
		}
	}

	/**
	 * Runs off the UI thread, so it requests redraws through postInvalidate.
	 */
	private class AnimThread extends Thread {
		boolean running;

		@Override
		public void run() {
			while (running) {
				try {
					// Locks the same monitor as onDraw and startAnim.
					synchronized (ArcProgressBar.this) {
						mCurrentFrame += FRAME;
						if (mCurrentFrame >= TOTAL) {
							running = false;
							mThread = null;
							// Runs under the lock already held; while the change flag is still
							// set, it snaps to TOTAL and posts the final redraw.
							startAnim(false);
						}
					}
					if (running) {
						postInvalidate();
						Thread.sleep(FRAME);
					}
				} catch (Exception e) {
					// The exception is only logged, and the loop continues while running stays
					// set.
					LogUtil.e("ArcProgressBar", "failed to run the thread!");
				}
			}
		}
	}

}
