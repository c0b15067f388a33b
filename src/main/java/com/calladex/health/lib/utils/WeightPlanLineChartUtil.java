/*
 * Draws a weight-plan line chart with MPAndroidChart from a list of entry series. showLineChart
 * turns each series into a data set and picks its style by position: earlier series become filled
 * cubic lines, or small points when they hold one entry, and the last two become larger labelled
 * points. All styling goes through the two thin wrappers into generateBaseLine. It then makes the
 * chart static, hides the legend, right axis and X axis, and puts dashed guide lines, a zero line
 * and a labelled target line on the left axis, with axis bounds padded from the caller's values.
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
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class WeightPlanLineChartUtil {

	/**
	 * A null or empty series list returns at once and leaves whatever the chart already shows.
	 * startIndex and endIndex set the X range, minimum and maximum set the Y range, and targetLine
	 * is the Y value of the target line.
	 */
	public static void showLineChart(Context context,
			LineChart lineChart, List<List<Entry>> lsitentry ,Drawable drawable,float startIndex,float endIndex,float minimum,float maximum,float targetLine) {
		if (lsitentry == null|| lsitentry.size() ==0) {
			return;
		}
		// Old data and left-axis limit lines are removed first so that repeated calls do not pile
		// up duplicate limit lines.
		lineChart.clear();
		lineChart.getAxisLeft().removeAllLimitLines();
		LineData data = null;
		ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
		LineDataSet set = null;
		for (int i = 0; i < lsitentry.size(); i++) {
			List<Entry> entrys = lsitentry.get(i);
			// Skipping empty series here also keeps the get(0) below from running on an empty last
			// series.
			if (entrys.size() ==0) {
				continue;
			}
			// the last two series are highlighted points with values; the last one only when non-zero
			if(i==lsitentry.size()-1){
				// An example: a first Y of 63.5 draws a radius-4 point with its value, while a Y
				// of exactly 0 draws nothing for that series.
				if(0f != lsitentry.get(lsitentry.size()-1).get(0).getY()){
					set = generateSinglePoint(context, entrys, 4, true);
				}else{
					continue;
				}
			}else if(i == lsitentry.size()-2){
				set = generateSinglePoint(context, entrys, 4, true);
			}else{
				// A single entry cannot form a line, so it is drawn as a radius-2 point with no
				// value label.
				if (entrys.size()==1) {
					set = generateSinglePoint(context, entrys, 2, false);
				}else{
					set = generateSingleLineWithData(context,entrys,drawable);
				}
			}
			// Labels show one decimal, so 63.47 appears as 63.5. They appear only on sets built
			// with showValues true.
			set.setValueFormatter(new ValueFormatter() {
				@Override
				public String getFormattedValue(float value, Entry entry,int dataSetIndex, ViewPortHandler viewPortHandler) {
					return StringUtil.getFormat("#0.0").format(value) ;
				}
			});
			sets.add(set);
		}
		data = new LineData(sets);
		lineChart.setData(data);
		lineChart.setDrawBorders(false);
		
		Description description = new Description();
		description.setText("");
		description.setTextSize(16);
		description.setTextColor(R.color.black);
		lineChart.setDescription(null);
		lineChart.setNoDataText("暂无数据");
		// Touch, drag and scaling are all off, so the chart is display-only.
		lineChart.setTouchEnabled(false);
		lineChart.setDragEnabled(false);
		lineChart.setScaleEnabled(false);
		lineChart.setPinchZoom(false);
		Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setEnabled(false);
		
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setEnabled(false);
		xAxis.setDrawLabels(true);
		xAxis.setPosition(XAxisPosition.BOTTOM);
		// A worked case: minimum 50 and maximum 70 give a Y range of 48 to 110. The guide lines
		// are then at 110, 82.5, 55 and 27.5, measured from zero, so 27.5 falls below the visible
		// range.
		minimum = minimum -2;
		maximum = maximum+40;
		// dashed guide lines at the top, three quarters, half and a quarter of the axis maximum
		LimitLine upLimitLine = new LimitLine(maximum);
		upLimitLine.setLineColor(0xffe3e3e3);
		upLimitLine.enableDashedLine(3, 3, 0);
		upLimitLine.setLineWidth(1f);
		
		LimitLine threequarter = new LimitLine(maximum/4*3);
		threequarter.setLineColor(0xffe3e3e3);
		threequarter.enableDashedLine(3, 3, 0);
		threequarter.setLineWidth(1f);
		
		LimitLine mid = new LimitLine(maximum/2);
		mid.setLineColor(0xffe3e3e3);
		mid.enableDashedLine(3, 3, 0);
		mid.setLineWidth(1f);
		
		LimitLine quarter = new LimitLine(maximum/4);
		quarter.setLineColor(0xffe3e3e3);
		quarter.enableDashedLine(3, 3, 0);
		quarter.setLineWidth(1f);
		
		LimitLine zero = new LimitLine(0);
		zero.setLineColor(0xffc7c7c7);
		zero.setLineWidth(1f);
		
		// The label is the plain float text, so 60 shows as "60.0", drawn at the top left in the
		// same purple as the highlighted points.
		LimitLine target = new LimitLine(targetLine);
		target.setLineColor(0xff7e6bf6);
		target.setLineWidth(1f);
		target.setYOffset(-10);
		target.setLabel(String.valueOf(targetLine));
		target.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
		target.setTextColor(0xff7e6bf6);
		
		YAxis leftAxis = lineChart.getAxisLeft();
		
		leftAxis.setDrawAxisLine(false);
		leftAxis.addLimitLine(zero);
		leftAxis.addLimitLine(target);
		leftAxis.addLimitLine(upLimitLine);
		leftAxis.addLimitLine(threequarter);
		leftAxis.addLimitLine(mid);
		leftAxis.addLimitLine(quarter);
		
		// Left-axis labels get zero size and a transparent colour, so only the limit lines show,
		// and those sit behind the data.
		leftAxis.setDrawLimitLinesBehindData(true);
		leftAxis.setTextSize(0);
		leftAxis.setTextColor(Color.TRANSPARENT);
		leftAxis.setDrawGridLines(false);
		YAxis axis = lineChart.getAxisRight();
		leftAxis.setAxisMinimum(minimum);
		axis.setAxisMinimum(minimum);
		leftAxis.setAxisMaximum(maximum);
		axis.setAxisMaximum(maximum);
		XAxis xaxis = lineChart.getXAxis();
		// An example: indices 0 to 6 give an X range of -2 to 9, which leaves room around the edge
		// points and their labels.
		xaxis.setAxisMinimum(startIndex-2);
		xaxis.setAxisMaximum(endIndex+3);
	}

	/**
	 * A filled cubic line without circles. The drawable becomes the fill when it is non-null.
	 */
	private static LineDataSet generateSingleLineWithData(Context context,List<Entry> values,Drawable drawable) {
		return generateBaseLine(context,values, drawable,false,0,false);
	}

	/**
	 * A point set with no fill drawable. The radius goes straight to setCircleRadius.
	 */
	private static LineDataSet generateSinglePoint(Context context,List<Entry> values,int radius,boolean showValues) {
		return generateBaseLine(context,values,null, true,radius,showValues);
	}

	/**
	 * Every set gets the same purple line, cubic intensity 0.2 and the left axis. Point sets draw
	 * solid circles with no fill, and line sets draw a fill with no circles.
	 */
	private static LineDataSet generateBaseLine(Context context,List<Entry> values,Drawable drawable,boolean isPoint,int radius,boolean showValues) {

		LineDataSet d = new LineDataSet(values, "");
		if (showValues) {
			d.setDrawValues(true);
		}else{
			d.setDrawValues(false);
		}
		d.setHighlightEnabled(true);
		d.setLineWidth(2f);
		d.setColor(context.getApplicationContext().getResources()
				.getColor(R.color.purple2));
		if (drawable != null) {
			d.setFillDrawable(drawable);
		}
		d.setAxisDependency(AxisDependency.LEFT);
		d.setValueTextSize(14f);
		d.setCubicIntensity(0.2f);
		d.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		if (isPoint) {
			d.setDrawCircles(true);
			d.setCircleColor(0xff7e6bf6);
			d.setDrawCircleHole(false);
			d.setCircleRadius(radius);
			d.disableDashedLine();
			d.setDrawFilled(false);
		} else {
			d.setDrawCircles(false);
			d.disableDashedLine();
			d.setDrawFilled(true);
		}

		return d;
	}

}
