// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.components;

/** A vertical axis, on the left or the right. Its range gets extra room above and below the data. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mDependency;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;

    public YAxis(AxisDependency dependency) {
        mDependency = dependency;
        mXOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mDependency;
    }

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) range = 1f;
        super.calculate(mCustomAxisMin ? min : min - range * mSpacePercentBottom / 100f,
                mCustomAxisMax ? max : max + range * mSpacePercentTop / 100f);
    }
}
