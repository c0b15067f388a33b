/*
 * The wheel's state is a pixel offset plus curIndex, the middle row derived from it. Touch moves
 * feed setOffset, which clamps the offset, recomputes curIndex and reports any change. On release
 * a Scroller either flings or snaps back. computeScroll steps it each frame until it stops, then
 * pins the offset to the row and calls onScrollFinished. moveTo and setDataList jump with no
 * callback. onDraw places each row by its distance from the offset.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker of texts: five rows show, the middle one is the chosen value. Dragging or flinging
 * moves the wheel; at rest it settles on the nearest row and reports it through
 * OnScrollChangedListener.onScrollFinished. onScrollChanged reports each new middle row on the way.
 */
public class EasyPickerView extends View {
    private static final int VISIBLE_COUNT = 5;
    private static final int COLOR_TEXT = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final int itemHeight;
    private final Scroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private List<String> dataList = new ArrayList<>();
    /**
     * Distance the wheel has turned, in pixels: row i is in the middle at i * itemHeight.
     */
    private int offset = 0;
    private int curIndex = 0;
    private float lastY;
    private boolean dragging = false;
    private boolean settling = false;
    private OnScrollChangedListener onScrollChangedListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int curIndex);

        void onScrollFinished(int curIndex);
    }

    public EasyPickerView(Context context) {
        this(context, null);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        // Example: 18sp at scaledDensity 2 gives textSize 36px and itemHeight 90px, so the view
        // asks for 450px of height.
        itemHeight = (int) (textSize * 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setDataList(List<String> dataList) {
        // A null list becomes empty, so the size-based maths below never meets null.
        this.dataList = dataList == null ? new ArrayList<String>() : dataList;
        moveTo(0);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    /**
     * Puts the row at once in the middle, kept within the list, without reporting it.
     */
    public void moveTo(int index) {
        // Stops any fling in progress, so computeScroll neither moves the wheel off this row nor
        // reports a finish afterwards.
        scroller.forceFinished(true);
        settling = false;
        curIndex = clampIndex(index);
        offset = curIndex * itemHeight;
        invalidate();
    }

    private int clampIndex(int index) {
        // With an empty list min gives -1 and max lifts it to 0, so the index is 0 even with no
        // rows.
        return Math.max(0, Math.min(index, dataList.size() - 1));
    }

    private int maxOffset() {
        // An empty or single-row list gives 0, so the wheel cannot move.
        return Math.max(0, (dataList.size() - 1) * itemHeight);
    }

    /**
     * Moves the wheel to a new offset and reports a change of the middle row.
     */
    private void setOffset(int newOffset) {
        offset = Math.max(0, Math.min(newOffset, maxOffset()));
        // Rounding picks the nearest row. Example: itemHeight 90 and offset 140 give 1.56, so row
        // 2.
        int index = clampIndex(Math.round(offset / (float) itemHeight));
        if (index != curIndex) {
            curIndex = index;
            if (onScrollChangedListener != null) {
                onScrollChangedListener.onScrollChanged(curIndex);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // VISIBLE_COUNT / 2 is integer division, 2, so halfRange is three rows. Rows farther than
        // that are skipped. At distance 0 nearness is 1, giving full size and opacity; at 1.5 rows
        // nearness is 0.5.
        float halfRange = itemHeight * (VISIBLE_COUNT / 2 + 1);
        for (int i = 0; i < dataList.size(); i++) {
            float distance = i * itemHeight - offset;
            if (Math.abs(distance) >= halfRange) {
                continue;
            }
            // Rows shrink and fade towards the edges.
            float nearness = 1 - Math.abs(distance) / halfRange;
            paint.setTextSize(textSize * (0.7f + 0.3f * nearness));
            paint.setColor(i == curIndex ? COLOR_SELECTED : COLOR_TEXT);
            paint.setAlpha((int) (255 * (0.3f + 0.7f * nearness)));
            // ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
            // the row's line.
            float baseline = centerY + distance - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dataList.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows the touch is not consumed and passes on.
        if (dataList.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                dragging = true;
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps parents such as scrolling containers from taking over the vertical
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up (lastY above the new y) raises the offset and brings later
                // rows into the middle.
                setOffset(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // settling is set on both paths, so computeScroll animates after a release.
                settling = true;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because a downward finger moves toward earlier rows,
                    // a smaller offset; the fling stays between 0 and maxOffset.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                    // The fling ends on the nearest row.
                    scroller.setFinalY(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight);
                } else {
                    // A slow release snaps back to curIndex in 200ms. Example: offset 140 at
                    // itemHeight 90 is row 2, so it scrolls by +40.
                    scroller.startScroll(0, offset, 0, curIndex * itemHeight - offset, 200);
                }
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Animation runs only after a release; a new touch sets dragging and stops it here.
        if (!settling || dragging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            settling = false;
            // The final setOffset pins the wheel exactly on the row in case the scroller stopped
            // between rows, then reports that row.
            setOffset(curIndex * itemHeight);
            if (onScrollChangedListener != null) {
                onScrollChangedListener.onScrollFinished(curIndex);
            }
        }
    }
}
