/*
 * Turns weight points into line-chart data for the configured unit (kg, jin, otherwise lb).
 * Consecutive non-zero weights form one line segment, and a zero or empty weight starts a new one.
 * After the segments it appends two one-entry lists, the highest point and then the lowest. As a
 * side effect it stores the axis bounds in weightBounds. It returns null for a null or empty list,
 * or when no point has a weight.
 */
package com.calladex.health.function.plan.weight.model;

import android.text.TextUtils;

import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.lib.utils.StringUtil;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeightPlanResultModelImpl implements WeightPlanResultContract.WeightPlanResultModel {

    /**
     * Axis bounds written by getWeightChartData: x minimum, x maximum, y minimum (always 0) and y
     * maximum (the largest weight).
     */
    private float[] weightBounds = new float[4];
    private DecimalFormat df = StringUtil.getFormat("#.0");

    @Override
    public List<List<Entry>> getWeightChartData(List<WeightPlanRes.WeightPoint> result) {
        String unitWeight;

        if (result == null || result.size() == 0) {
            return null;
        }
        List<Entry> lineListTB = new ArrayList<>();
        List<List<Entry>> sumList = new ArrayList<>();
        int size = result.size();
        float maxTW = 0.0f;
        String lastWeight = "0.0";
        WeightPlanRes.WeightPoint blankPoint = result.get(0);
        if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
            unitWeight = blankPoint.getWeight();
        } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
            unitWeight = blankPoint.getJin();
        } else {
            unitWeight = blankPoint.getLb();
        }
        // The x value is ctime / 10000, e.g. 1234567890 / 10000 = 123456. The first point seeds
        // max and min even when its weight is empty, in which case it is 0.
        Entry maxEntry = new Entry(Long.parseLong(blankPoint.getCtime()) / 10000, TextUtils.isEmpty(unitWeight) ? 0.0f : Float.parseFloat(unitWeight));
        Entry minEntry = maxEntry;
        Iterator<WeightPlanRes.WeightPoint> it = result.iterator();
        while (it.hasNext()) {
            WeightPlanRes.WeightPoint point = it.next();
            if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                lastWeight = point.getWeight();
            } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                lastWeight = point.getJin();
            } else {
                lastWeight = point.getLb();
            }
            // Empty weights count as 0. Other weights are formatted with the "#.0" pattern and
            // parsed again, so the chart value keeps one decimal place.
            float weight = TextUtils.isEmpty(lastWeight) ? 0.0f : Float.parseFloat(df.format(Float.parseFloat(lastWeight)));
            if (weight > maxTW) {
                maxTW = weight;
            }
            // A zero closes the current segment only when it holds entries. So weights 60, 0, 0,
            // 61, 62 give segments [60] and [61, 62], with no empty list between them.
            if (weight == 0.0f && lineListTB.size() > 0) {
                sumList.add(lineListTB);
                lineListTB = new ArrayList<>();
            }
            if (weight != 0.0f) {
                Entry entry = new Entry(Long.parseLong(point.getCtime()) / 10000, weight);
                if (entry.getY() > maxEntry.getY()) {
                    maxEntry = entry;
                }
                // An empty first weight seeds the minimum with 0. That seed is replaced by the
                // first real entry, so a seed of 0 does not stay the minimum.
                if (minEntry.getY() == 0.0f || minEntry.getY() > entry.getY()) {
                    minEntry = entry;
                }
                lineListTB.add(entry);
            }
        }
        if (lineListTB.size() > 0) {
            sumList.add(lineListTB);
        }
        if (sumList.size() == 0) {
            return null;
        }
        if (sumList.size() > 0) {
            // The x range uses the first and last points in list order, not the smallest and
            // largest times, and pads each side by 5. For example, x 123456 and 123500 give 123451
            // to 123505.
            this.weightBounds[0] = Long.parseLong(result.get(0).getCtime()) / 10000;
            this.weightBounds[0] = this.weightBounds[0] - 5.0f;
            this.weightBounds[1] = Long.parseLong(result.get(result.size() - 1).getCtime()) / 10000;
            this.weightBounds[1] = this.weightBounds[1] + 5.0f;
            this.weightBounds[2] = 0.0f;
            this.weightBounds[3] = maxTW;
            // Callers find the segments before these two trailing lists. For the trace above, the
            // result has four lists: [60], [61, 62], [62] for the maximum and [60] for the
            // minimum.
            List<Entry> minLineListTB = new ArrayList<>(1);
            minLineListTB.add(maxEntry);
            sumList.add(minLineListTB);
            List<Entry> minLine2ListTB = new ArrayList<>(1);
            minLine2ListTB.add(minEntry);
            sumList.add(minLine2ListTB);
        }
        return sumList;
    }
}
