/*
 * Draws a ring progress indicator. Each setter stores its value and calls invalidate, so onDraw
 * always repaints from the current fields. onDraw fits a square oval into the view, inset by half
 * the stroke so the stroke stays inside the bounds. It draws the full grey track first, then the
 * coloured arc from the top with the sweep from getSweepAngle.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey ring with an arc from the top covering progress / maxProgress of it,
 * drawn clockwise or counter-clockwise.
 */
public class CircleProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float maxProgress = 100;
    private float progress = 0;
    private boolean clockwise = true;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width is 6dp in pixels, for example 18px at density 3. Both paints share it, so
        // the arc lies exactly over the track.
        float strokeWidth = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc gets round caps, so its two ends look rounded over the flat track.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#8C6BE8"));
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setRingProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidate();
    }

    /**
     * Degrees of the arc: 0 to 360 as progress goes from 0 to maxProgress, kept within that range,
     * negative when counter-clockwise.
     */
    float getSweepAngle() {
        // A max of 0 or less gives 0 instead of dividing by it. Example: progress 30 of max 120
        // gives 0.25, so a sweep of 90 degrees, or -90 counter-clockwise. Progress 150 of 100
        // clamps to 1, a full ring.
        float ratio = maxProgress <= 0 ? 0 : Math.max(0, Math.min(1, progress / maxProgress));
        return (clockwise ? 360 : -360) * ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so the oval is inset by half its width on every
        // side. Example: a 200x100 view with an 18px stroke gives size 100 and half 9, so the oval
        // spans x 59 to 141 and y 9 to 91.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - half * 2, top + size - half * 2);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // In Canvas angles 0 is three o'clock and positive sweeps go clockwise, so a start of -90
        // puts the arc at twelve o'clock.
        canvas.drawArc(oval, -90, getSweepAngle(), false, progressPaint);
    }
}
