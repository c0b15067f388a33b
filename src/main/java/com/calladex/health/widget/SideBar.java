/*
 * A vertical index bar draws each string of a list in its own equal-height slot, highlights the
 * picked entry, and turns drags into callbacks. dispatchTouchEvent maps the finger's y to a slot,
 * reports that entry whenever the slot changes and redraws; lifting the finger or a cancel calls
 * finish. setList and setPicked replace the state and request a redraw. The list passed to setList
 * must not be null because size() is called on it when drawing and touching.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calladex.health.lib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    public interface TouchListener {
        void onTouch(String s);

        void finish();
    }

    /**
     * Starts empty, so the bar draws nothing and passes touches on until setList is called.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Index of the highlighted entry; 0 highlights the first one.
     */
    private int mPicked = 0;
    private Paint mPaint = new Paint();
    private TouchListener mTouchListener;

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<String> list) {
        // The list is kept by reference, so later changes to it appear on the next redraw.
        this.mList = list;
        postInvalidate();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.mTouchListener = touchListener;
    }

    /**
     * No range check is made; an index outside the list simply highlights nothing.
     */
    public void setPicked(int picked) {
        this.mPicked = picked;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int size = mList.size();
        if (size == 0) {
            return;
        }

        final int height = getHeight();
        final int width = getWidth();

        // Integer division: a height of 500 with 26 entries gives 19px slots, and the last 6px
        // stay blank.
        final int singleHeight = height / size;

        for (int i = 0; i < size; i++) {
            // Every paint setting is applied again because reset at the end of each pass clears
            // the highlight color and fake bold.
            mPaint.setColor(Color.parseColor("#2a2c2e"));
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(DensityUtil.dipTpx(getContext(), 12));
            if (i == mPicked) {
                mPaint.setColor(Color.parseColor("#29bcd9"));
                mPaint.setFakeBoldText(true);
            }
            String currentLetter = mList.get(i);
            // Centered horizontally, with the text baseline at the bottom of its slot; 19px slots
            // put entry 2 at y = 57.
            float xPos = width / 2 - mPaint.measureText(currentLetter) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(currentLetter, xPos, yPos, mPaint);
            mPaint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int size = mList.size();
        // With no entries the touch goes to default handling instead of being consumed.
        if (size == 0) {
            return super.dispatchTouchEvent(event);
        }

        final int action = event.getAction();
        final float y = event.getY();
        final int oldPos = mPicked;
        final TouchListener touchListener = mTouchListener;
        // This uses the same whole-pixel slot height as drawing. For example, y=250 with 20px
        // slots gives index 12. A finger above or below the drawn entries gives an index out of
        // range.
        final int newPos = (int) (y / (getHeight() / size));

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger or a cancel calls finish wherever it is, and mPicked keeps
                // the last slot.
                if (touchListener != null) {
                    mTouchListener.finish();
                }
                break;
            default:
                // Moves within the same slot or outside the entries are ignored, so onTouch fires
                // once per slot change, including on the first press when it lands in a new slot.
                if (oldPos == newPos || newPos < 0 || newPos >= size) {
                    break;
                }
                if (touchListener != null) {
                    touchListener.onTouch(mList.get(newPos));
                }
                mPicked = newPos;
                postInvalidate();
                break;
        }
        // Every event is consumed, so the later move and up events of the same gesture reach this
        // view.
        return true;
    }
}
