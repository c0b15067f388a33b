/*
 * Every stored progress passes through clamp, which limits it to min..max and snaps it to the
 * nearest section step. A touch maps x to a value with progressAt and reports onProgressChanged
 * with fromUser true. Lifting or cancelling the touch reports getProgressOnActionUp and then
 * getProgressOnFinally. setProgress reports both change callbacks with fromUser false. The bubble
 * is a non-touchable PopupWindow whose x follows thumbX in window coordinates. moveBubble only
 * moves a bubble that is already shown, and onDetachedFromWindow dismisses it.
 */
package com.calladex.health.widget.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;

/**
 * Seek bar over a float range (bsb_min to bsb_max, optionally in bsb_section_count equal steps)
 * whose value floats in a bubble above the thumb. The bubble is shown once the container calls
 * correctOffsetWhenContainerOnScrolling, at the window height yPos, and follows the thumb.
 */
public class BubbleSeekBar extends View {
    /**
     * Window y, in pixels, of the bubble's top edge.
     */
    public int yPos;
    private float min;
    private float max;
    private float progress;
    private int sectionCount;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final TextView bubbleView;
    private final PopupWindow bubble;
    private final int[] location = new int[2];
    private OnProgressChangedListener onProgressChangedListener;

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        // Without attributes the range is 0 to 100 with no sections, and progress starts at min.
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100);
        // 0 or less means a continuous range with no snapping.
        sectionCount = a.getInt(R.styleable.BubbleSeekBar_bsb_section_count, 0);
        trackPaint.setColor(a.getColor(R.styleable.BubbleSeekBar_bsb_track_color, Color.parseColor("#4DFFFFFF")));
        int secondColor = a.getColor(R.styleable.BubbleSeekBar_bsb_second_track_color, Color.parseColor("#D7B98E"));
        // The thumb defaults to the colour of the second track.
        thumbPaint.setColor(a.getColor(R.styleable.BubbleSeekBar_bsb_thumb_color, secondColor));
        // Clamped only after min, max and sectionCount are read, since clamp depends on all three.
        progress = clamp(a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, min));
        a.recycle();
        secondTrackPaint.setColor(secondColor);
        trackPaint.setStrokeWidth(2 * density);
        secondTrackPaint.setStrokeWidth(3 * density);
        thumbRadius = 8 * density;

        bubbleView = new TextView(context);
        bubbleView.setTextColor(Color.WHITE);
        bubbleView.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        bubbleView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(secondColor);
        background.setCornerRadius(12 * density);
        bubbleView.setBackground(background);
        bubble = new PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not touchable, so touches on the bubble go to the windows behind it.
        bubble.setTouchable(false);
    }

    public float getProgressFloat() {
        return progress;
    }

    public int getProgress() {
        // Rounded to the nearest whole number: 7.5 gives 8.
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        if (onProgressChangedListener != null) {
            // Both callbacks fire on each call, even when the clamped value is unchanged.
            onProgressChangedListener.onProgressChanged(this, getProgress(), this.progress, false);
            onProgressChangedListener.getProgressOnFinally(this, getProgress(), this.progress, false);
        }
        invalidate();
        moveBubble();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.onProgressChangedListener = listener;
    }

    /**
     * Shows the bubble, or moves it, after the bar or its container has moved in the window.
     */
    public void correctOffsetWhenContainerOnScrolling() {
        // A popup cannot be shown without a window token, so a call made before the view is
        // attached does nothing and must be made again later.
        if (getWindowToken() == null) {
            return;
        }
        bubbleView.setText(format(progress));
        // Measured with the new text before bubbleX uses its width to centre the bubble.
        bubbleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        if (bubble.isShowing()) {
            // With -1 as width and height, update keeps the popup's current size and only moves
            // it.
            bubble.update(bubbleX(), yPos, -1, -1);
        } else {
            // NO_GRAVITY makes x and y plain window coordinates from the top left.
            bubble.showAtLocation(this, Gravity.NO_GRAVITY, bubbleX(), yPos);
        }
    }

    private void moveBubble() {
        if (bubble.isShowing()) {
            correctOffsetWhenContainerOnScrolling();
        }
    }

    private int bubbleX() {
        getLocationInWindow(location);
        // Window x of the view plus the thumb's offset, minus half the bubble's width, centres the
        // bubble over the thumb.
        return (int) (location[0] + thumbX() - bubbleView.getMeasuredWidth() / 2f);
    }

    /**
     * Keeps a value within min..max and, with sections, on the nearest step.
     */
    float clamp(float value) {
        float result = Math.max(min, Math.min(max, value));
        // Checking max > min keeps the step from being zero or negative.
        if (sectionCount > 0 && max > min) {
            float step = (max - min) / sectionCount;
            // Example: 0..10 with 4 sections gives a step of 2.5; 6.0 becomes round(6 / 2.5) =
            // round(2.4) = 2, so the result is 5.0.
            result = min + Math.round((result - min) / step) * step;
        }
        return result;
    }

    /**
     * The value at a touch x along the track.
     */
    float progressAt(float x) {
        float start = getPaddingLeft() + thumbRadius;
        // The track runs from one thumb radius inside each padded edge, so the thumb is never
        // drawn past the padding.
        float length = getWidth() - getPaddingRight() - thumbRadius - start;
        if (length <= 0) {
            // Before layout, or when the view is too narrow, the current value is kept.
            return progress;
        }
        // Example: width 200, no padding, radius 8 gives start 8 and length 184; x = 100 on 0..100
        // gives 100 * 92 / 184 = 50.
        return clamp(min + (max - min) * (x - start) / length);
    }

    private float thumbX() {
        float start = getPaddingLeft() + thumbRadius;
        float length = getWidth() - getPaddingRight() - thumbRadius - start;
        // When max is not above min, the thumb sits at the start of the track.
        float ratio = max > min ? (progress - min) / (max - min) : 0;
        return start + length * ratio;
    }

    /**
     * Whole values without decimals, others with one: 3, 7.5.
     */
    static String format(float value) {
        // Example: 7.0 prints "7"; 7.46 becomes round(74.6) = 75, and 75 / 10 gives "7.5".
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(Math.round(value * 10) / 10f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb's diameter plus padding; getDefaultSize gives the full offered
        // width under both AT_MOST and EXACTLY.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the padded area, shared by both track lines and the thumb.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float start = getPaddingLeft() + thumbRadius;
        float end = getWidth() - getPaddingRight() - thumbRadius;
        float thumbX = thumbX();
        canvas.drawLine(start, centerY, end, centerY, trackPaint);
        // Drawn over the first line, from the start of the track to the thumb, so the covered part
        // shows the second colour.
        canvas.drawLine(start, centerY, thumbX, centerY, secondTrackPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Keeps parents such as scroll views from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float value = progressAt(event.getX());
                // DOWN always reports, even at the same value; MOVE reports only a changed value,
                // which with sections happens when the finger crosses a step.
                if (value != progress || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    progress = value;
                    if (onProgressChangedListener != null) {
                        onProgressChangedListener.onProgressChanged(this, getProgress(), progress, true);
                    }
                    invalidate();
                    moveBubble();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onProgressChangedListener != null) {
                    // CANCEL is reported the same way as UP.
                    onProgressChangedListener.getProgressOnActionUp(this, getProgress(), progress);
                    onProgressChangedListener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed before the window goes away, since the popup would otherwise stay on screen
        // after the view is gone.
        bubble.dismiss();
        super.onDetachedFromWindow();
    }
}
