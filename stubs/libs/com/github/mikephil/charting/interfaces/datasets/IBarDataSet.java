// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** What a BarChart reads from a bar data set. */
public interface IBarDataSet extends IDataSet<BarEntry> {
    int getBarShadowColor();

    float getBarBorderWidth();

    int getBarBorderColor();

    /** Start and end colour of a gradient fill, or null for a plain colour. */
    int[] getGradientColors();
}
