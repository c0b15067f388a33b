/*
 * Draws a thin pill-shaped bar: a translucent white track across the whole view, with a coloured
 * fill over the left share that getRatio gives. The setters store the counts and invalidate.
 * onMeasure asks for a 6dp height unless the parent fixes another.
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
 * Horizontal rounded bar filled from the left by currentCount / maxCount.
 */
public class CustomizedProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxCount = 100;
    private float currentCount = 0;

    public CustomizedProgressBar(Context context) {
        this(context, null);
    }

    public CustomizedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#4DFFFFFF"));
        progressPaint.setColor(Color.parseColor("#D7B98E"));
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    /**
     * Filled share of the bar, from 0 to 1.
     */
    float getRatio() {
        // A max of 0 or less gives 0 instead of dividing by it. Out-of-range counts clamp, for
        // example 30 of 120 gives 0.25 and 150 of 100 gives 1.
        return maxCount <= 0 ? 0 : Math.max(0, Math.min(1, currentCount / maxCount));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 6dp height within an exact or at-most height the parent passes.
        int height = (int) (6 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // The same rect is reused with only its right edge moved. Example: width 400 and ratio
        // 0.25 give a fill 100px wide.
        rect.right = getWidth() * getRatio();
        // With a ratio of 0 the fill is skipped, leaving only the track.
        if (rect.right > 0) {
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
