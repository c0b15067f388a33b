/*
 * Draws the same vertical dashed center line as DashedLineView, but with a fixed ARGB default
 * color instead of black.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.lib.utils.DensityUtil;

public class DashedLineView2 extends View {
	
    private int lineColor = 0xffe469ae;
    Context context;
    public DashedLineView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * Takes an ARGB int; the new color shows on the next draw, not immediately.
     */
    public void setLineColor(int color){
        lineColor = color;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setColor(lineColor);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(DensityUtil.dipTpx(context,1));
        Path path = new Path();
        path.moveTo(getWidth()/2, 0);
        path.lineTo(getWidth()/2, getHeight());
        // Dash intervals are in pixels, so the 10px dashes and gaps look shorter on denser screens
        // while the 1dp stroke scales. Phase 1 shifts the start of the pattern by one pixel.
        p.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, p);
    }
   
}
