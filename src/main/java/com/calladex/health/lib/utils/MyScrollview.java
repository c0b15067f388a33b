/*
 * A ScrollView that takes the touch stream away from its children once a drag has moved vertically
 * more than the system touch slop. It also reports every scroll change to an optional listener.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 竖向拖动超过阈值时拦截子控件事件的滚动view
 **/
public class MyScrollview extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    private int mTouchSlop;//记录触发事件的最小距离
    /**
     * Raw screen Y of the last ACTION_DOWN; screen coordinates stay fixed while the content
     * scrolls.
     */
    private int downY;

    public MyScrollview(Context context) {
        this(context, null);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();//获得能够进行手势滑动的距离
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // E.g. with a slop of 8 px, a down at 100 and a move to 109 give 9 > 8, so this
                // view intercepts and the child receives a cancel.
                if (Math.abs(moveY - downY) > mTouchSlop) {     //当手指拖动值大于mTouchSlop值时，认为应该进行滚动，拦截子控件的事件
                    return true;
                }
                break;
        }
        // Other actions, and moves within the slop, fall back to ScrollView's own interception
        // rules.
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the superclass update; passing null to setScrollViewListener stops the
        // callbacks.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }


    public interface ScrollViewListener {
        void onScrollChanged(MyScrollview scrollView, int x, int y, int oldx, int oldy);
    }
}
