// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

/** Draws each data set as a straight or curved line, with optional dots and fill. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas c) {
        for (ILineDataSet set : mData.getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty()) continue;
            Transformer t = getTransformer(set.getAxisDependency());
            int n = values.size();
            float[] xs = new float[n], ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = t.pixelX(values.get(i).getX());
                ys[i] = t.pixelY(values.get(i).getY() * mPhaseY);
            }
            Path line = linePath(set, xs, ys);
            if (set.isDrawFilledEnabled() && n > 1) drawFill(c, set, line, xs[0], xs[n - 1]);
            if (n > 1) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(set.getLineWidth());
                mPaint.setColor(set.getColor());
                mPaint.setPathEffect(set.getDashPathEffect());
                c.drawPath(line, mPaint);
                mPaint.setPathEffect(null);
            }
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < n; i++) {
                    mPaint.setColor(set.getCircleColor());
                    c.drawCircle(xs[i], ys[i], set.getCircleRadius(), mPaint);
                    if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                        mPaint.setColor(Color.WHITE);
                        c.drawCircle(xs[i], ys[i], set.getCircleHoleRadius(), mPaint);
                    }
                }
            }
        }
    }

    /** Straight segments, or cubic curves whose bend follows the neighbouring points. */
    private Path linePath(ILineDataSet set, float[] xs, float[] ys) {
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        float k = set.getCubicIntensity();
        for (int i = 1; i < xs.length; i++) {
            if (set.getMode() == LineDataSet.Mode.LINEAR) {
                path.lineTo(xs[i], ys[i]);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (xs[i - 1] + xs[i]) / 2f;
                path.cubicTo(mid, ys[i - 1], mid, ys[i], xs[i], ys[i]);
            } else {
                // Every mode other than linear and horizontal bezier falls through to this cubic
                // curve, so the library's stepped mode is not drawn as steps here.
                int before = Math.max(i - 2, 0), after = Math.min(i + 1, xs.length - 1);
                path.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * k, ys[i - 1] + (ys[i] - ys[before]) * k,
                        xs[i] - (xs[after] - xs[i - 1]) * k, ys[i] - (ys[after] - ys[i - 1]) * k, xs[i], ys[i]);
            }
        }
        return path;
    }

    /** Fills the area between the line and the bottom of the data area. */
    private void drawFill(Canvas c, ILineDataSet set, Path line, float firstX, float lastX) {
        Path fill = new Path(line);
        // This stub always fills down to the bottom of the content area. By default the library
        // fills to zero for a set that crosses zero, and to the top of the chart for a set that is
        // all negative.
        float bottom = mViewPortHandler.contentBottom();
        fill.lineTo(lastX, bottom);
        fill.lineTo(firstX, bottom);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            c.save();
            c.clipPath(fill);
            drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                    (int) mViewPortHandler.contentRight(), (int) bottom);
            drawable.draw(c);
            c.restore();
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            c.drawPath(fill, mPaint);
            mPaint.setAlpha(255);
        }
    }
}
