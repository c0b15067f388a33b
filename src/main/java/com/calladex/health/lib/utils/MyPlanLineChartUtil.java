/*
 * Draws a plan chart on an MPAndroidChart LineChart as a fixed, non-interactive picture in white.
 * showLineChart builds one data set per non-empty entry list through generateBaseLine. The list at
 * the last index is drawn as dots of radius 4, any other single-entry list as dots of radius 3,
 * and the rest as filled curves. Two solid guide lines mark y 0 and limitValue. The y range is
 * padded by 2 on each side, and the x range by 2 before and 3 after.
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
 * 健康计划折线图
 */
public class MyPlanLineChartUtil {

	public static void showLineChart(Context activity, LineChart lineChart, List<List<Entry>> xAxisValues, Drawable drawable, float minDate, float maxDate, float minField, float maxField, float limitValue) {
		// A null or empty outer list returns without touching the chart.
		if(xAxisValues==null||xAxisValues.size()==0){
			return;
		}
		lineChart.clear();
		lineChart.getAxisLeft().removeAllLimitLines();
		ArrayList<ILineDataSet> lines=new ArrayList<ILineDataSet>();
		for(int i=0;i<xAxisValues.size();i++){
			List<Entry> xValues1 = xAxisValues.get(i);
			// An empty list is skipped before the index test, so an empty last list yields no
			// radius-4 dots.
			if(xValues1.size()==0)continue;
			if(i==xAxisValues.size()-1){//最后一条添加点
				lines.add(generateSinglePoint(activity, xValues1,4));
			}else if(xValues1.size()==1){//只有一个点的时候，点并且拉长点的宽度
				lines.add(generateSinglePoint(activity, xValues1,3));
			}else{//不是最后一条是曲线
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
		xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//时间显示在下方
		// E.g. minField 0 and maxField 10 give a y range of -2 to 12, which keeps the 0 guide line
		// inside the chart.
		minField -= 2;
		maxField += 2;

		LimitLine lowPressLL = new LimitLine(0);
		// Limit line colors are ARGB: 0x80FFFFFF is half-transparent white, and 0xAAFFFFFF below
		// is a more opaque white, so the limitValue line stands out over the 0 line.
		lowPressLL.setLineColor(0x80FFFFFF);
		lowPressLL.setLineWidth(1f);

		LimitLine middlePressll = new LimitLine(limitValue);
		middlePressll.setLineColor(0xAAFFFFFF);
		middlePressll.setLineWidth(1f);


		YAxis yAxisLeft = lineChart.getAxisLeft();
		yAxisLeft.setDrawAxisLine(false);
		yAxisLeft.addLimitLine(lowPressLL);
		yAxisLeft.addLimitLine(middlePressll);
		yAxisLeft.setDrawLimitLinesBehindData(true);//限制线绘制在折线的后面
		yAxisLeft.setTextSize(0f);
        yAxisLeft.setTextColor(Color.TRANSPARENT);
		yAxisLeft.setDrawGridLines(false);
		YAxis yAxisr = lineChart.getAxisRight();
		// The right axis is disabled but given the same range as the left.
		yAxisLeft.setAxisMinimum(minField);//设置左Y轴最小值
		yAxisr.setAxisMinimum(minField);//设置右Y轴最小值
		yAxisLeft.setAxisMaximum(maxField);
		yAxisr.setAxisMaximum(maxField);

		XAxis xAxisb = lineChart.getXAxis();
		xAxisb.setAxisMinimum(minDate - 2);//设置X轴最小值
		xAxisb.setAxisMaximum(maxDate + 3);//设置X轴最大值
	}


	private static LineDataSet generateSingleLineWithData(Context activity, List<Entry> xValues1, Drawable drawable) {
		return generateBaseLine(activity, xValues1, drawable, false,0);
	}

	/**
	 * Dot style with the given circle radius and no fill.
	 */
	private static LineDataSet generateSinglePoint(Context activity, List<Entry> xValues1,int radius) {
		return generateBaseLine(activity, xValues1, null, true,radius);
	}

	/**
	 * isNoData 为 true 时只画圆点，否则画填充的曲线
	 */
	private static LineDataSet generateBaseLine(Context activity, List<Entry> xValues1, Drawable drawable, boolean isNoData,int radius) {
		// Every data set uses a white line of width 2 and is filled from the drawable when one is
		// given.
		LineDataSet lineDataSet = new LineDataSet(xValues1, "");
		lineDataSet.setDrawValues(false);
		lineDataSet.setHighlightEnabled(true);
		lineDataSet.setLineWidth(2f);
		lineDataSet.setColor(activity.getApplicationContext().getResources().getColor(R.color.white));
		lineDataSet.setFillAlpha(65);
		if (drawable != null)
			lineDataSet.setFillDrawable(drawable);
		lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		lineDataSet.setValueTextSize(14f);
		lineDataSet.setCubicIntensity(0.2f);
		lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		// In the dot style the line is still drawn, so a list of two or more entries shows white
		// dots joined by a line, not bare dots.
		if(isNoData){
			lineDataSet.setDrawCircles(true);
			lineDataSet.setCircleColor(Color.WHITE);
			lineDataSet.setDrawCircleHole(false);
			lineDataSet.setCircleRadius(radius);
			lineDataSet.disableDashedLine();
			lineDataSet.setDrawFilled(false);
		}else{
			// Curves get no circles and are filled below the line.
			lineDataSet.setDrawCircles(false);
            lineDataSet.disableDashedLine();
            lineDataSet.setDrawFilled(true);
        }
		return lineDataSet;
	}
}
