/*
 * A ScrollView that passes each scroll position change to one optional ScrollViewListener, after
 * the superclass has handled it.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
    /**
     * Holds one listener only: setting another replaces it, and null turns the callback off.
     */
    private ScrollViewListener scrollViewListener = null;
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface ScrollViewListener {

        void onScrollChanged(MyScrollView scrollView,
                             int x, int y, int oldx, int oldy);

    };
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener=scrollViewListener;
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The new and old offsets are passed through as received, with the new x and y first.
        if (scrollViewListener!=null){
            scrollViewListener.onScrollChanged(this,l,t,oldl,oldt);
        }
    }
}
