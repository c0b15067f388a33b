/*
 * Draws a weight-plan progress line chart with MPAndroidChart. showLineChart takes groups of
 * entries: groups with several points become filled cubic curves, and one-point groups become
 * small dots. The last two groups become larger dots with value labels, unless both start with the
 * same Entry object, in which case neither is drawn. It then turns off touch, the legend, the
 * right axis and the x axis. It draws dashed guide lines at quarters of maxY + 2, a zero line and
 * a labelled target line, and pads both axis ranges. generateBaseLine styles every data set.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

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
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class WeightPlanExcuteLineChartUtil {

    /**
     * 绘制体重计划执行折线图，最后两组数据按单点显示
     */
    public static void showLineChart(Context context, LineChart chart, List<List<Entry>> lineSet, Drawable area,
                                     float minX, float maxX,
                                     float minY, float maxY, float targetY) {
        // A null or empty lineSet leaves the chart as it was.
        if (lineSet == null) {
            return;
        }
        Log.i("MPChart", "lineSet.size=" + lineSet.size());

        if (lineSet.size() == 0) {
            return;
        }

        // 清空数据
        chart.clear();


        // Limit lines belong to the axis, not the data, so they are removed here so that redraws
        // do not stack them.
        chart.getAxisLeft().removeAllLimitLines();

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        LineDataSet set1 = null;


        boolean isOnlyOnePoint = false;//边界重新赋值的时候
        // Compares object identity, not values. Needs at least two groups with the last two
        // non-empty, or get throws.
        if (lineSet.get(lineSet.size() - 1).get(0) == (lineSet.get(lineSet.size() - 2).get(0))) {
            isOnlyOnePoint = true;
        }

        for (int i = 0; i < lineSet.size(); i++) {
            List<Entry> aa = lineSet.get(i);
            // Empty groups are skipped but leave set1 as it was.
            if (aa.size() == 0) {
                continue;
            }

            // create a dataset and give it a type
            if (i == lineSet.size() - 1) {//最后一个点线性的点
                if (!isOnlyOnePoint) {
                    // End points get radius 4 and a value label.
                    set1 = generateSinglePoint(context, aa, 4, true);
                }
            } else if (i == lineSet.size() - 2) {//最后一个点
                if (!isOnlyOnePoint) {
                    set1 = generateSinglePoint(context, aa, 4, true);
                }
            } else if (aa.size() == 1) {//边界都是一样的点
                // A lone point inside the series gets radius 2 and no label.
                set1 = generateSinglePoint(context, aa, 2, false);
            } else {//连接点的情况
                set1 = generateSingleLineWithData(context, aa, area);
            }
            // Null only while the skipped last groups come before any other set has been built.
            if (set1 == null) {
                continue;
            }
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return StringUtil.formatFloatNumber(value);
                }
            });

            // When the last two groups are skipped, set1 still holds the set from an earlier pass,
            // and this check stops it being added twice.
            if (!dataSets.contains(set1)) {
                dataSets.add(set1);
            }
        }


        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        // set data
        chart.setData(data);

        //是否在折线图上添加边框
        chart.setDrawBorders(false);

        //标签描写针对于某一个点 这里不需要就设置完全不显示
        Description description = new Description();
        description.setText("");
        description.setTextSize(16f);
        description.setTextColor(R.color.black);
        chart.setDescription(null);

        chart.setNoDataText("暂无数据");

        //设置手势滑动事件
        chart.setTouchEnabled(false);
        //        设置滑动
        chart.setDragEnabled(false);
        //设置缩放
        chart.setScaleEnabled(false);
        //设置双指缩放
        chart.setPinchZoom(false);

        //把图例设置为不显示
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        // 设置右侧坐标轴不显示
        YAxis yr = chart.getAxisRight();
        yr.setEnabled(false);

        //将x轴设置在底边 因为y轴是在左侧显示的

        XAxis xAxis = chart.getXAxis();
        //不显示x轴
        xAxis.setEnabled(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


//        y轴
        LimitLine yLimitLine0 = new LimitLine(maxY + 2);
        yLimitLine0.setLineColor(0xFFe3e3e3);
        yLimitLine0.enableDashedLine(3f, 3f, 0f);
        yLimitLine0.setLineWidth(1f);

        // Guides sit at three quarters, half and a quarter of maxY + 2, e.g. maxY 70 gives lines
        // at 72, 54, 36 and 18.
        LimitLine yLimitLine1 = new LimitLine((maxY + 2) / 4 * 3);
        yLimitLine1.setLineColor(0xFFe3e3e3);
        yLimitLine1.enableDashedLine(3f, 3f, 0f);
        yLimitLine1.setLineWidth(1f);

        LimitLine yLimitLine2 = new LimitLine((maxY + 2) / 2);
        yLimitLine2.setLineColor(0xFFe3e3e3);
        yLimitLine2.enableDashedLine(3f, 3f, 0f);
        yLimitLine2.setLineWidth(1f);

        LimitLine yLimitLine3 = new LimitLine((maxY + 2) / 4);
        yLimitLine3.setLineColor(0xFFe3e3e3);
        yLimitLine3.enableDashedLine(3f, 3f, 0f);
        yLimitLine3.setLineWidth(1f);

        LimitLine yLimitLine = new LimitLine(0);
        yLimitLine.setLineColor(0xFFc7c7c7);
        yLimitLine.setLineWidth(1f);

        // The target line is solid purple, with its value as a label at the upper left.
        LimitLine ypLimitLine = new LimitLine(targetY);
        ypLimitLine.setLineColor(0xFF7e6bf6);
        ypLimitLine.setLineWidth(1f);
        ypLimitLine.setYOffset(-10f);
        ypLimitLine.setLabel(String.valueOf(targetY));
        ypLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ypLimitLine.setTextColor(0xFF7e6bf6);

        // 左侧Y轴
        YAxis yl = chart.getAxisLeft();
        // 是否显示Y轴
        yl.setDrawAxisLine(false);
        //手动添加分层的线条
        yl.addLimitLine(yLimitLine);
        yl.addLimitLine(ypLimitLine);

        yl.addLimitLine(yLimitLine0);
        yl.addLimitLine(yLimitLine1);
        yl.addLimitLine(yLimitLine2);
        yl.addLimitLine(yLimitLine3);
//将分层的线条放到最底层
        yl.setDrawLimitLinesBehindData(true);
        // Zero text size and a transparent color hide the y labels while the axis range still
        // applies.
        yl.setTextSize(0f);
        yl.setTextColor(Color.TRANSPARENT);
        yl.setDrawGridLines(false);
//        限定左侧刻度实最大最小值
        yl = chart.getAxisLeft();
        YAxis yr1 = chart.getAxisRight();
        // The y range is minY − 2 to maxY + 2; the hidden right axis gets the same range.
        yl.setAxisMinimum(minY - 2);
        yr1.setAxisMinimum(minY - 2);
        yl.setAxisMaximum(maxY + 2);
        yr1.setAxisMaximum(maxY + 2);

        //x轴范围
        chart.getXAxis().setAxisMinimum(minX - 2);
        chart.getXAxis().setAxisMaximum(maxX + 3);// 加上虚边
    }




    /**
     * 单条且有数据的折线
     */
    private static LineDataSet generateSingleLineWithData(Context context, List<Entry> data, Drawable area) {
        // Curves get no circles or value labels, and are filled with the given drawable.
        return generateBaseLine(context, data, area, false, 0, false);
    }

    /**
     * 边界处理 点的情况
     */
    private static LineDataSet generateSinglePoint(Context context, List<Entry> data, int circleRadios, boolean isFirst) {
        // Points get circles of the given radius and no fill; isFirst decides whether values are
        // shown.
        return generateBaseLine(context, data, null, true, circleRadios, isFirst);
    }

    private static LineDataSet generateBaseLine(Context context, List<Entry> data, Drawable area, boolean isPoint,
                                                int cirRadios, boolean isFirst) {
        LineDataSet set = new LineDataSet(data, "");
        // Only sets built with isFirst show their values, formatted by the formatter set in
        // showLineChart.
        if (isFirst) {
            set.setDrawValues(true);
        } else {
            set.setDrawValues(false);
        }
        set.setHighlightEnabled(true);
        set.setLineWidth(2f);
        set.setColor(context.getApplicationContext().getResources().getColor(R.color.purple2));
        // Only curves pass a drawable; points pass null.
        if (area != null) {
            set.setFillDrawable(area);
        }
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(14f);
        //控制曲线的平滑度，最大值是1
        set.setCubicIntensity(0.2f);
        //Sets the drawing mode for this line dataset
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        if (isPoint) {//单点不画填充色
            set.setDrawCircles(true);
            set.setCircleColor(0xFF7e6bf6);
            set.setDrawCircleHole(false);
            set.setCircleRadius(cirRadios);
            set.disableDashedLine();
            set.setDrawFilled(false);
        } else {
            set.setDrawCircles(false);
            set.disableDashedLine();
            set.setDrawFilled(true);//设置包括的范围区域填充颜色
        }
        return set;
    }
}
