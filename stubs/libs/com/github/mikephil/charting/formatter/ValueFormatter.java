// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/** Turns axis values and data values into label text. */
public abstract class ValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("0.#");

    /** Axis labels, and data values unless the four-argument form is overridden. */
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }

    /** The text drawn for one data value. */
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return getFormattedValue(value);
    }
}
