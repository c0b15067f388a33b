// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** An axis: its range, the values it labels, its line, grid and limit lines. */
public abstract class AxisBase extends ComponentBase {
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
    };

    /** The range drawn; set by the chart from its data unless fixed with setAxisMinimum/Maximum. */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    /** The values that get a label and a grid line. */
    public float[] mEntries = new float[0];

    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLimitLinesBehindData = false;
    private boolean mCenterAxisLabels = false;
    private int mAxisLineColor = Color.GRAY;
    private int mGridColor = Color.GRAY;
    private DashPathEffect mGridDashPathEffect = null;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private ValueFormatter mValueFormatter;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    /** At least 2 and at most 25 labels. */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = false;
    }

    /** With force, exactly count labels spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public ValueFormatter getValueFormatter() {
        // With no formatter set, the library uses a DefaultAxisValueFormatter whose number of
        // decimals follows the label step. This stub falls back to the plain ValueFormatter's own
        // formatting.
        return mValueFormatter == null ? DEFAULT_FORMATTER : mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        mDrawLimitLinesBehindData = behind;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return mDrawLimitLinesBehindData;
    }

    /** Labels sit between the label positions instead of on them, e.g. under bar groups. */
    public void setCenterAxisLabels(boolean center) {
        mCenterAxisLabels = center;
    }

    public String getFormattedLabel(int index) {
        return getValueFormatter().getFormattedValue(mEntries[index]);
    }

    public String getLongestLabel() {
        String longest = "";
        for (int i = 0; i < mEntries.length; i++) {
            String label = getFormattedLabel(i);
            if (label != null && label.length() > longest.length()) longest = label;
        }
        return longest;
    }

    /** Sets the range from the data's extent, unless fixed, then works out the labelled values. */
    public void calculate(float dataMin, float dataMax) {
        // The data extent is used unpadded here. The library's YAxis, by default, adds 10% of the
        // range as space above and below the data when the bounds are not fixed.
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (min == max && !mCustomAxisMin && !mCustomAxisMax) {
            min -= 1f;
            max += 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** Labelled values: forced ones evenly spread, else a round step (1, 2, 5 times a power of ten). */
    public void computeEntries() {
        float min = mAxisMinimum, max = mAxisMaximum;
        double range = Math.abs(max - min);
        if (range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mEntries = new float[0];
            return;
        }
        if (mForceLabels) {
            mEntries = new float[mLabelCount];
            double step = range / (mLabelCount - 1);
            for (int i = 0; i < mLabelCount; i++) mEntries[i] = (float) (min + i * step);
            return;
        }
        double step = roundToSignificantDigit(range / mLabelCount);
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        if (step / magnitude > 5) step = Math.floor(10 * magnitude);
        double first = Math.ceil(min / step) * step;
        if (mCenterAxisLabels) first -= step;
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= max + step * 1e-6 && values.size() < 100; v += step) {
            float value = (float) (mCenterAxisLabels ? v + step / 2 : v);
            if (value >= min - step * 1e-6 && value <= max + step * 1e-6) values.add(value == -0f ? 0f : value);
        }
        mEntries = new float[values.size()];
        for (int i = 0; i < mEntries.length; i++) mEntries[i] = values.get(i);
    }

    private static double roundToSignificantDigit(double number) {
        double magnitude = Math.pow(10, 1 - (int) Math.ceil(Math.log10(number)));
        return Math.round(number * magnitude) / magnitude;
    }
}
