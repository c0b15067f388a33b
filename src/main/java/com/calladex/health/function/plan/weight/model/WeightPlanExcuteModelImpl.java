/*
 * Serves the running-plan screen. Two methods post stid, master and uid through OkHttpHelper and
 * leave the reply to the caller's callback. getWeightChartData converts weight points into chart
 * lines in the unit UnitConfig reports, breaks the series at zero values, appends the highest and
 * lowest points as extra lists and records axis bounds in weightBounds.
 */
package com.calladex.health.function.plan.weight.model;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.StringUtil;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class WeightPlanExcuteModelImpl implements WeightPlanExcuteContract.WeightPlanExcuteModel {
    /**
     * Holds the padded x start and end, then the y floor and ceiling; a call that returns null
     * leaves them unchanged.
     */
    private float[] weightBounds = new float[4];


    @Override
    public void loadPlanExcuteDataFormNet(Context context, String tag, String stid, String master, String uid, CommonCallback<WeightPlanRes> callback) {
        OkHttpHelper.post(context)
                .host("Health2Weight/planDetails")
                .tag(tag)
                .addParams("stid", stid)
                .addParams("master", master)
                .addParams("uid", uid)
                .build(callback);
    }

    @Override
    public List<List<Entry>> getWeightChartData(List<WeightPlanRes.WeightPoint> listBean) {
        // Null or empty input returns null rather than an empty list.
        if (listBean == null || listBean.size() == 0) {
            return null;

        }
        Entry maxEntry;
        Entry minEntry;
        List<Entry> entries = new ArrayList<>();
        List<List<Entry>> listLines = new ArrayList<>();
        WeightPlanRes.WeightPoint weightPoint = listBean.get(0);
        String weightFirst;
        if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
            weightFirst = weightPoint.getWeight();

        } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
            weightFirst = weightPoint.getJin();
        } else {
            weightFirst = weightPoint.getLb();
        }
        // The x value is ctime divided by 10000, so 1234567890 gives 123456. The first point
        // seeds both extremes so they are set even if no point is flagged.
        maxEntry = new Entry(Long.parseLong(weightPoint.getCtime()) / 10000, TextUtils.isEmpty(weightFirst) ? (float) 0 : Float.parseFloat(weightFirst));
        minEntry = maxEntry;


        for (WeightPlanRes.WeightPoint temp : listBean) {
            String weight;
            if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                weight = temp.getWeight();
            } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                weight = temp.getJin();
            } else {
                weight = temp.getLb();
            }
            // Empty text counts as 0; any other text that is not a number makes parsing throw.
            float value = TextUtils.isEmpty(weight) ? (float) 0 : Float.parseFloat(StringUtil.formatFloatString(weight));
            // A zero closes the current segment: values 70, 0, 71 give the lines [70] and [71], a
            // gap rather than a drop; repeated zeros add no empty lines.
            if (value == 0 && entries.size() > 0) {
                listLines.add(entries);
                entries = new ArrayList<>();
            }

            if (value == 0) continue;
            Entry entry = new Entry(Long.parseLong(temp.getCtime()) / 10000, value);
            // Both status strings must be non-null. A point flagged both ways counts as highest
            // only, and a later flagged point replaces an earlier one.
            if (temp.getHighest_status().equals("1")) {
                maxEntry = entry;
            } else if (temp.getMinimum_status().equals("1")) {
                minEntry = entry;
            }
            entries.add(entry);
        }
        if (entries.size() > 0) {
            listLines.add(entries);
        }

        if (listLines.size() == 0) {
            return null;
        }

        if (listLines.size() > 0) {
            // The x bounds pad the first and last ctime by 5: 1600000000 and 1600860000 give
            // 159995 and 160091, which frame the data only if the points are in time order.
            weightBounds[0] = Long.parseLong(listBean.get(0).getCtime()) / 10000 - 5;
            weightBounds[1] = Long.parseLong(listBean.get(listBean.size() - 1).getCtime()) / 10000 + 5;
            weightBounds[2] = 0f;
            // The y ceiling is the highest flagged value, or the first point's value if no point
            // is flagged highest.
            weightBounds[3] = maxEntry.getY();

            // The last two lists hold one entry each: highest, then lowest.
            List<Entry> listEntryMax = new ArrayList<>(1);
            listEntryMax.add(maxEntry);
            listLines.add(listEntryMax);
            List<Entry> listEntryMin = new ArrayList<>(1);
            listEntryMin.add(minEntry);
            listLines.add(listEntryMin);
        }
        return listLines;
    }

    @Override
    public void endWeightPlanForNet(Context context, String tag, String stid, String master, String uid, CommonCallback<EndWeightPlanBean> callback) {
        // Sends the same parameters as the load request, to planSave instead.
        OkHttpHelper.post(context)
                .host("Health2Weight/planSave")
                .tag(tag)
                .addParams("stid", stid)
                .addParams("master", master)
                .addParams("uid", uid)
                .build(callback);
    }
}
