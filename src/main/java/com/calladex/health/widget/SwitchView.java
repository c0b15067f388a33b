/*
 * Each tap goes to onClick. Without a listener, opened flips and the view redraws. With a
 * listener, only the wanted direction is reported, and the drawn state stays until toggleSwitch or
 * setOpened is called. onDraw reads opened to choose the track colour and the side of the thumb.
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
 * On/off switch drawn as a rounded track with a round thumb. A tap does not change the state by
 * itself when a listener is set: it asks the listener (toggleToOn or toggleToOff), which applies
 * the change with toggleSwitch. Without a listener a tap toggles at once.
 */
public class SwitchView extends View implements View.OnClickListener {
    private static final int COLOR_ON = Color.parseColor("#D7B98E");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened = false;
    private OnStateChangedListener listener;

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so calling setOnClickListener from outside would
        // replace the tap handling.
        setOnClickListener(this);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Sets the state without telling the listener, so code that applies a change it was asked for
     * causes no new callback.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            // When on, a tap asks to turn off; the state is unchanged here.
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48dp by 28dp unless the parent fixes the size; at density 2 that is 96 by 56
        // px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        // Corner radius of half the height makes both ends of the track fully round.
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The thumb is inset by a twelfth of the height: at height 56 its radius is 28 - 4.67 ≈
        // 23.3.
        float inset = height / 12;
        // The thumb centre sits one radius from the right edge when on and from the left edge when
        // off.
        float cx = opened ? getWidth() - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
