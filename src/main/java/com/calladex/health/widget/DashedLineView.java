/*
 * A view that draws one vertical dashed line down its horizontal center in a settable color, black
 * by default.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.lib.utils.DensityUtil;

public class DashedLineView extends View {

	private int lineColor = Color.BLACK;
	Context context;
	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	/**
	 * Only stores the color, which appears on the next draw; callers that change it while the view
	 * is on screen must trigger a redraw.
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
		// Integer division centers the line, so a width of 101 puts it at x 50. The stroke is 1dp
		// wide, and the dashes alternate 10px on and 10px off.
		path.moveTo(getWidth()/2, 0);
		path.lineTo(getWidth()/2, getHeight());
		p.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
		canvas.drawPath(path, p);
	}

}
