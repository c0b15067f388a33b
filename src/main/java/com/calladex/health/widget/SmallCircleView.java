/*
 * setTotalNum fixes how many circles there are and setSelectedOne which one is drawn darker.
 * onMeasure sizes the view to fit the row plus padding, and onDraw centres the row in whatever
 * size the parent gives. The radius of 3dp and the spacing of 8dp are turned into pixels once, in
 * the constructor.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: a centred row of small circles, the selected page's one drawn darker.
 */
public class SmallCircleView extends View {
    private static final int COLOR_NORMAL = Color.parseColor("#D8D8D8");
    private static final int COLOR_SELECTED = Color.parseColor("#666666");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int totalNum = 0;
    private int selected = 0;

    public SmallCircleView(Context context) {
        this(context, null);
    }

    public SmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
        // The measured width depends on the count, so a new layout is asked for; invalidate alone
        // would redraw at the old size.
        requestLayout();
        invalidate();
    }

    /**
     * Positions outside 0..totalNum-1 leave every circle unselected.
     */
    public void setSelectedOne(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 6 and the spacing 16, so 5 circles need 5*12 + 4*16 = 124 px
        // plus padding; max(0, …) keeps 0 circles at width 0 instead of minus one spacing.
        int width = (int) (totalNum * radius * 2 + Math.max(0, totalNum - 1) * spacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = totalNum * radius * 2 + Math.max(0, totalNum - 1) * spacing;
        // Centred in the full width, ignoring padding; x starts at the first circle's centre, one
        // radius in from the row's left end.
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < totalNum; i++) {
            paint.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing;
        }
    }
}
