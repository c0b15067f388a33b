/*
 * Each call rebuilds the chart from scratch. It clears the old data and limit lines, adds one data
 * set per non-empty list through generateLine, and turns off touch, legend, labels and the right
 * axis. It then fixes both axis ranges from the bounds it is given, widening them itself. The
 * shorter overload only resolves the default colour and forwards.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.calladex.health.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The home cards' 7-day line chart for fetal heart, heart rate and basal temperature: one filled
 * cubic line per non-empty entry list, in pink unless a colour is given.
 */
public class MyHealthFetalLineChartUtil {

    /**
     * Every other argument passes through unchanged.
     */
    public static void showLineChart(Context activity, LineChart lineChart, List<List<Entry>> xAxisValues, Drawable drawable, float minDate, float maxDate, float minField, float maxField) {
        showLineChart(activity, lineChart, xAxisValues, drawable, minDate, maxDate, minField, maxField,
                activity.getApplicationContext().getResources().getColor(R.color.card_text_pink));
    }

    public static void showLineChart(Context activity, LineChart lineChart, List<List<Entry>> xAxisValues, Drawable drawable, float minDate, float maxDate, float minField, float maxField, int lineColor) {
        // A null or empty outer list returns before clear(), so the chart keeps whatever it showed
        // before.
        if (xAxisValues == null || xAxisValues.size() == 0) {
            return;
        }
        // The left axis persists across calls, so without removeAllLimitLines each call would
        // stack three more dashed lines.
        lineChart.clear();
        lineChart.getAxisLeft().removeAllLimitLines();
        ArrayList<ILineDataSet> lines = new ArrayList<ILineDataSet>();
        for (List<Entry> values : xAxisValues) {
            // An empty inner list adds no data set, so a series with no points leaves no trace.
            if (values.size() != 0) {
                lines.add(generateLine(values, drawable, lineColor));
            }
        }
        lineChart.setData(new LineData(lines));
        lineChart.setDrawBorders(false);
        lineChart.setDescription(null);
        lineChart.setNoDataText("暂无数据");
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Pads the Y range by 2 on each side, with dashed lines at the bottom, middle and top.
        minField -= 2;
        maxField += 2;
        YAxis yAxisLeft = lineChart.getAxisLeft();
        // The middle line is taken after padding, which leaves the midpoint unchanged. For
        // example, 60 and 100 become 58 and 102, giving dashed lines at 58, 80 and 102.
        for (float value : new float[]{minField, (minField + maxField) / 2, maxField}) {
            LimitLine limitLine = new LimitLine(value);
            limitLine.setLineColor(activity.getApplicationContext().getResources().getColor(R.color.divider));
            limitLine.setTextColor(Color.WHITE);
            limitLine.setLineWidth(1f);
            limitLine.enableDashedLine(5f, 5f, 0f);
            yAxisLeft.addLimitLine(limitLine);
        }
        yAxisLeft.setEnabled(true);
        yAxisLeft.setDrawAxisLine(false);
        // The dashed lines are drawn behind the data, so the filled area covers them.
        yAxisLeft.setDrawLimitLinesBehindData(true);
        yAxisLeft.setTextSize(0f);
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setTextColor(Color.TRANSPARENT);
        yAxisLeft.setDrawGridLines(false);
        // The axis range equals the outer limit lines, so the top and bottom dashed lines sit on
        // the chart's edges.
        yAxisLeft.setAxisMinimum(minField);
        yAxisLeft.setAxisMaximum(maxField);
        // The x range is padded unevenly, 2 before the first date and 3 after the last. For
        // example, dates 1 to 7 give a range of -1 to 10.
        xAxis.setAxisMinimum(minDate - 2);
        xAxis.setAxisMaximum(maxDate + 3);
        // A zero minimum offset drops the default margin around the plot, so the lines reach the
        // view's edges.
        lineChart.setMinOffset(0f);
    }

    /**
     * Uses one colour for line, circles, highlight and fill. A non-null drawable is used for the
     * fill area instead of the plain colour.
     */
    private static LineDataSet generateLine(List<Entry> values, Drawable drawable, int color) {
        LineDataSet lineDataSet = new LineDataSet(values, "");
        lineDataSet.setDrawValues(false);
        // A single entry has no segment to draw, so it gets a circle to stay visible.
        lineDataSet.setDrawCircles(values.size() == 1);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setHighLightColor(color);
        lineDataSet.setFillColor(color);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleHoleRadius(1.5f);
        lineDataSet.setCircleRadius(2.5f);
        // The alpha of 65 out of 255 makes the colour fill translucent.
        lineDataSet.setFillAlpha(65);
        if (drawable != null)
            lineDataSet.setFillDrawable(drawable);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setCubicIntensity(0.25f);
        // Cubic Bezier mode smooths the line between points, and the 0.25 intensity set above only
        // takes effect in this mode.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.disableDashedLine();
        lineDataSet.setDrawFilled(true);
        return lineDataSet;
    }
}
