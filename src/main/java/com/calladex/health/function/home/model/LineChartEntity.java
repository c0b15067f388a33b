/*
 * Fixes the chart entity's element type to the charting library's Entry.
 */
package com.calladex.health.function.home.model;

import com.github.mikephil.charting.data.Entry;

import java.io.Serializable;

public class LineChartEntity extends BaseChartEntity<Entry> implements Serializable {

}
