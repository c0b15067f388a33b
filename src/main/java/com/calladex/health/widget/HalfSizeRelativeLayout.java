/*
 * A RelativeLayout that measures itself and its children at exactly half the offered width,
 * passing the height spec through unchanged.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HalfSizeRelativeLayout extends RelativeLayout {

    public HalfSizeRelativeLayout(Context context) {
        super(context);
    }

    public HalfSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfSizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is halved and forced to EXACTLY, so an offered width of 720 becomes 360.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
