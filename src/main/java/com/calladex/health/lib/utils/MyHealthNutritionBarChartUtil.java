/*
 * Draws a list of bar entries on an MPAndroidChart BarChart as a fixed, non-interactive picture
 * with thick bordered bars and three dashed guide lines. calEveryBarHeight appends a trailing
 * entry whose y holds a computed floor. showHomeBarChart removes that entry again at once and uses
 * the floor as the y-axis minimum and as the lowest guide line. Only the top of the y range is
 * padded, by 2, and the x range is widened by 2 before and 3 after.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.graphics.Color;

import com.calladex.health.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * 营养柱状图工具类
 */
public class MyHealthNutritionBarChartUtil {
    public static void showHomeBarChart(Context mContext, BarChart barChart, List<BarEntry> list, float minDate, float maxDate, float minField, float maxField) {

        // A null or empty list returns at once, leaving the chart as it was.
        if (list == null || list.size() == 0) {
            return;
        }

        barChart.clear();
        barChart.getAxisLeft().removeAllLimitLines();
        // The same list object comes back with one extra entry, which the next line removes, so
        // the caller's list ends with its original contents but must allow add and remove.
        List<BarEntry> barValues = calEveryBarHeight(list, minField);
        minField = barValues.remove(barValues.size() - 1).getY();//去除最后一个元素 并获取最后一个元素的y值
        BarData data = setBarData(barValues);//设置柱状图数据
        barChart.setData(data);
        barChart.setDrawBorders(false);
        Description description = new Description();
        description.setText("");
        description.setTextSize(16f);
        description.setTextColor(R.color.black);
        barChart.setDescription(null);
        barChart.setNoDataText("暂无数据");
        barChart.setTouchEnabled(false); // 设置所有的触屏事件都不能用
        barChart.setDragEnabled(false); // 设置拖动事件不可用
        barChart.setScaleEnabled(false); //设置柱状图不可变形

        barChart.setPinchZoom(false);// if disabled, scaling can be done on x-and y-axis separately
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);  //隐藏图例
        YAxis yAxisRight = barChart.getAxisRight();
        yAxisRight.setEnabled(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//时间显示在下方

        // Only the top is padded; the bottom is the computed floor. E.g. floor 5 and maxField 20
        // give lines at 5, 13.5 and 22.
        maxField += 2;

        LimitLine lowPressLL = new LimitLine(minField);
        lowPressLL.setLineColor(mContext.getResources().getColor(R.color.divider));
        lowPressLL.setTextColor(Color.WHITE);
        lowPressLL.setLineWidth(1f);
        lowPressLL.enableDashedLine(5f, 5f, 0f);

        LimitLine middlePressll = new LimitLine((minField + maxField) / 2);
        middlePressll.setLineColor(mContext.getResources().getColor(R.color.divider));
        middlePressll.setTextColor(Color.WHITE);
        middlePressll.setLineWidth(1f);
        middlePressll.enableDashedLine(5f, 5f, 0f);

        LimitLine hightPressLL = new LimitLine(maxField);
        hightPressLL.setLineColor(mContext.getResources().getColor(R.color.divider));
        hightPressLL.setTextColor(Color.WHITE);
        hightPressLL.setLineWidth(1f);
        hightPressLL.enableDashedLine(5f, 5f, 0f);

        YAxis yAxisLeft = barChart.getAxisLeft();
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.addLimitLine(lowPressLL);
        yAxisLeft.addLimitLine(middlePressll);
        yAxisLeft.addLimitLine(hightPressLL);
        yAxisLeft.setDrawLimitLinesBehindData(true);//限制线绘制在柱状图的后面
        yAxisLeft.setTextSize(0f);
        yAxisLeft.setTextColor(Color.TRANSPARENT);
        yAxisLeft.setDrawGridLines(false);
        YAxis yAxisr = barChart.getAxisRight();

        // Each bar is drawn from this floor upward.
        yAxisLeft.setAxisMinimum(minField);//设置左Y轴最小值
        yAxisLeft.setAxisMaximum(maxField);
        XAxis xAxisb = barChart.getXAxis();
        xAxisb.setAxisMinimum(minDate - 2);//设置X轴最小值
        xAxisb.setAxisMaximum(maxDate + 3);//设置X轴最大值

    }

    /***
     * 设置柱状图数据
     */
    private static BarData setBarData(List<BarEntry> barRecords) {
        // A single data set with 6-unit bar borders in a fixed color and no value labels.
        BarData data = new BarData();
        BarDataSet barDataSet = new BarDataSet(barRecords, "");
        barDataSet.setBarBorderWidth(6f);
        barDataSet.setBarBorderColor(Color.parseColor("#7e6bf6"));
        barDataSet.setDrawValues(false);
        data.addDataSet(barDataSet);
        return data;
    }

    /**
     * 计算最小高度，并作为最后一个元素追加到列表中
     */
    private static List<BarEntry> calEveryBarHeight(List<BarEntry> list, float min) {
        // Starts from the caller's min. The first zero bar halves it once, however many zeros
        // follow, and any nonzero bar below the current floor becomes the floor. E.g. min 10 with
        // values 12, 0, 6: 12 changes nothing, 0 halves it to 5, and 6 is not below 5, so the
        // floor is 5.
        float cal_min = min;
        boolean isHide = false;//控制是否隐藏空余柱状
        for (BarEntry barRecord : list) {
            float temp = barRecord.getY();
            if (temp == 0.0f) {//若柱状的值为0  则
                if (!isHide) {
                    cal_min /= 2;//此处采用除法 使后续累加逻辑得出的 最小值 小于 起始值
                    isHide = true;
                }
            } else if (temp < cal_min) {
                cal_min = temp;
            }
        }
        // Appended at x 0 as the last element so the caller can take it off the end; only its y,
        // the floor, is used.
        list.add(list.size(), new BarEntry(0, cal_min));
        return list;
    }
}
