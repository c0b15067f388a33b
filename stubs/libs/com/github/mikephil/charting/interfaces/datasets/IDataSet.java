// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** What a chart reads from any data set. */
public interface IDataSet<T extends Entry> {
    List<T> getValues();

    int getColor();

    boolean isDrawValuesEnabled();

    ValueFormatter getValueFormatter();

    float getValueTextSize();

    YAxis.AxisDependency getAxisDependency();

    void setHighlightEnabled(boolean enabled);
}
