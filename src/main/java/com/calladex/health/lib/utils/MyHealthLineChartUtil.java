/*
 * Renders one or more series on an MPAndroidChart LineChart as a fixed, non-interactive picture
 * with purple filled curves and no visible labels on either axis. showLineChart clears the old
 * data and limit lines and builds a data set for each non-empty entry list through
 * generateBaseLine. It then hides the legend, the right axis and the x axis, and draws three
 * dashed guide lines at the padded bottom, middle and top of the y range. The y bounds are padded
 * by 2 on each side, and the x bounds are widened by 2 before and 3 after.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.calladex.health.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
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
 * 折线图工具类
 */
public class MyHealthLineChartUtil {

    public static void showLineChart(Context activity, LineChart lineChart, List<List<Entry>> xAxisValues, Drawable drawable, float minDate, float maxDate, float minField, float maxField) {
        // A null or empty outer list returns without touching the chart, so the previous picture
        // stays.
        if (xAxisValues == null || xAxisValues.size() == 0) {
            return;
        }
        lineChart.clear();
        // Limit lines are kept on the axis across clear and are appended by addLimitLine, so they
        // are removed first to avoid piling up on repeated calls.
        lineChart.getAxisLeft().removeAllLimitLines();
        ArrayList<ILineDataSet> lines = new ArrayList<ILineDataSet>();
        for (List<Entry> xValues1 : xAxisValues) {
            // Empty series are skipped, so an input whose lists are all empty gives a LineData
            // with no sets.
            if (xValues1.size() != 0) {
                lines.add(generateSingleLineWithData(activity, xValues1, drawable));
            }
        }
        LineData data = new LineData(lines);
        lineChart.setData(data);
        lineChart.setDrawBorders(false);
        Description description = new Description();
        description.setText("");
        description.setTextSize(16f);
        description.setTextColor(R.color.black);
        lineChart.setDescription(null);
        lineChart.setNoDataText("暂无数据");
        lineChart.setTouchEnabled(false); // 设置所有的触屏事件都不能用
        lineChart.setDragEnabled(false); // 设置拖动事件不可用
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//时间显示在下方

        // E.g. minField 60 and maxField 80 become 58 and 82, so the guide lines sit at 58, 70 and
        // 82.
        minField -= 2;
        maxField += 2;

        LimitLine lowPressLL = new LimitLine(minField);
        lowPressLL.setLineColor(activity.getApplicationContext().getResources().getColor(R.color.divider));
        lowPressLL.setTextColor(Color.WHITE);
        lowPressLL.setLineWidth(1f);
        lowPressLL.enableDashedLine(5f, 5f, 0f);

        LimitLine middlePressll = new LimitLine((minField + maxField) / 2);
        middlePressll.setLineColor(activity.getApplicationContext().getResources().getColor(R.color.divider));
        middlePressll.setTextColor(Color.WHITE);
        middlePressll.setLineWidth(1f);
        middlePressll.enableDashedLine(5f, 5f, 0f);

        LimitLine hightPressLL = new LimitLine(maxField);
        hightPressLL.setLineColor(activity.getApplicationContext().getResources().getColor(R.color.divider));
        hightPressLL.setTextColor(Color.WHITE);
        hightPressLL.setLineWidth(1f);
        hightPressLL.enableDashedLine(5f, 5f, 0f);


        YAxis yAxisLeft = lineChart.getAxisLeft();
        // The left axis stays enabled because it carries the limit lines and the y range, even
        // though its labels are hidden below.
        yAxisLeft.setEnabled(true);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawLimitLinesBehindData(true);//限制线绘制在折线的后面
        yAxisLeft.addLimitLine(lowPressLL);
        yAxisLeft.addLimitLine(middlePressll);
        yAxisLeft.addLimitLine(hightPressLL);
        // Zero text size, no labels and transparent text leave only the dashed guide lines visible
        // on this axis.
        yAxisLeft.setTextSize(0f);
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setTextColor(Color.TRANSPARENT);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setSpaceTop(20);
        yAxisLeft.setSpaceBottom(1);
        yAxisLeft.setAxisMinimum(minField);//设置左Y轴最小值
        yAxisLeft.setAxisMaximum(maxField);

        XAxis xAxisb = lineChart.getXAxis();
        // E.g. dates 10 to 16 give an x axis from 8 to 19, leaving room on both sides of the
        // curve.
        xAxisb.setAxisMinimum(minDate - 2);//设置X轴最小值
        xAxisb.setAxisMaximum(maxDate + 3);//设置X轴最大值
        lineChart.setMinOffset(0f);
    }


    private static LineDataSet generateSingleLineWithData(Context activity, List<Entry> xValues1, Drawable drawable) {
        return generateBaseLine(activity, xValues1, drawable, false);
    }

    private static LineDataSet generateSingleLineWithNoData(Context activity, List<Entry> xValues1) {
        return generateBaseLine(activity, xValues1, null, true);
    }

    /**
     * Builds one left-axis data set; isNoData selects the dashed, unfilled style over the solid,
     * filled one.
     */
    private static LineDataSet generateBaseLine(Context activity, List<Entry> xValues1, Drawable drawable, boolean isNoData) {
        LineDataSet lineDataSet = new LineDataSet(xValues1, "");
        lineDataSet.setDrawValues(false);
        // Circles appear only when there is exactly one entry, since a lone point has no segment
        // to show.
        boolean drawCircel = xValues1.size() == 1;

        lineDataSet.setDrawCircles(drawCircel);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleSize(4f);
        // The line, circles and fill share bg_purple; only the highlight uses card_text_purple.
        int mColor = activity.getApplicationContext().getResources().getColor(R.color.bg_purple);
        lineDataSet.setColor(mColor);
        lineDataSet.setCircleColor(activity.getApplicationContext().getResources().getColor(R.color.bg_purple));//描点颜色
        lineDataSet.setHighLightColor(activity.getApplicationContext().getResources().getColor(R.color.card_text_purple));
        lineDataSet.setFillColor(activity.getApplicationContext().getResources().getColor(R.color.bg_purple));

        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleHoleRadius(1.5f);
        lineDataSet.setCircleRadius(2.5f);

        lineDataSet.setFillAlpha(65);
        // A non-null drawable replaces the purple fill color, which otherwise shows at alpha 65 of
        // 255.
        if (drawable != null)
            lineDataSet.setFillDrawable(drawable);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setValueTextSize(14f);
        lineDataSet.setCubicIntensity(0.25f);
        // Cubic Bezier mode with intensity 0.25 smooths the curve between points.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        if (isNoData) {
            lineDataSet.enableDashedLine(5, 5, 0);
            lineDataSet.setDrawFilled(false);
        } else {
            lineDataSet.disableDashedLine();
            lineDataSet.setDrawFilled(true);
        }
        return lineDataSet;
    }
}
