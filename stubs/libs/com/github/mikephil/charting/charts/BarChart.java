// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;

/** Draws each entry as a bar from zero to its value, centred on its x. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    /** Draws the full height of each bar's slot behind it, in the data set's shadow colour. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** See {@link BarData#groupBars}; the axis ranges follow the moved bars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Without data, this stub returns silently. The library's BarChart throws a
        // RuntimeException asking for data to be set before bars are grouped.
        if (mData == null) return;
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected float dataXMin() {
        // This stub always widens the x range by half a bar on each side. The library does so only
        // after setFitBars(true), which is off by default; otherwise it uses the data's x extent
        // as is.
        return mData.getXMin() - mData.getBarWidth() / 2f;
    }

    @Override
    protected float dataXMax() {
        return mData.getXMax() + mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas c) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            Transformer t = getTransformer(set.getAxisDependency());
            for (BarEntry e : set.getValues()) {
                float left = t.pixelX(e.getX() - half), right = t.pixelX(e.getX() + half);
                if (mDrawBarShadow) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getBarShadowColor());
                    c.drawRect(left, mViewPortHandler.contentTop(), right, mViewPortHandler.contentBottom(), mPaint);
                }
                float y = e.getY() * mPhaseY;
                float top = t.pixelY(Math.max(y, 0f)), bottom = t.pixelY(Math.min(y, 0f));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                int[] gradient = set.getGradientColors();
                if (gradient != null) {
                    mPaint.setShader(new LinearGradient(0, top, 0, bottom, gradient[0], gradient[1], Shader.TileMode.CLAMP));
                }
                c.drawRect(left, top, right, bottom, mPaint);
                mPaint.setShader(null);
                if (set.getBarBorderWidth() > 0f) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(set.getBarBorderWidth());
                    mPaint.setColor(set.getBarBorderColor());
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }
    }
}
