package com.calladex.health.lib.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * The home card's 7-day bar chart (skin care minutes); drawn like the nutrition card's.
 */
public class MyHealthBarChartUtil {

    public static void showHomeBarChart(Context context, BarChart barChart, List<BarEntry> list, float minDate, float maxDate, float minField, float maxField) {
        MyHealthNutritionBarChartUtil.showHomeBarChart(context, barChart, list, minDate, maxDate, minField, maxField);
    }
}
