package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: 0 at the bottom, max at the top. A SeekBar is laid out and drawn with
 * width and height swapped, then rotated.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb is placed on a size change, so one is replayed to move it.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Progress for a touch at y: max at the top of the track, 0 at its bottom.
     */
    int progressAt(float y) {
        int track = getHeight() - getPaddingTop() - getPaddingBottom();
        if (track <= 0) {
            return getProgress();
        }
        float fromBottom = getHeight() - getPaddingBottom() - y;
        return Math.max(0, Math.min(getMax(), Math.round(getMax() * fromBottom / track)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setProgress(progressAt(event.getY()));
                break;
            default:
                break;
        }
        return true;
    }
}
