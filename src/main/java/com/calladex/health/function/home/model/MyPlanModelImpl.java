/*
 * Fetches plan cards over HTTP and builds the weight plan chart. getWeightChartData reverses the
 * caller's point list in place and splits it at missing weights into lines. It then appends a
 * one-point line repeating the last plotted entry and fills weightBounds, which the bounds getter
 * returns as that same array. After that reversal, getFirstWeightPoint on the same list searches
 * it in reversed order.
 */
package com.calladex.health.function.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.contract.MyPlanFragContract;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.StringUtil;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyPlanModelImpl implements MyPlanFragContract.MyPlanModel {
    /**
     * Laid out as 0, x max, 0, max weight; all zero until a chart call gets past its null checks,
     * then overwritten by each such call.
     */
    private float[] weightBounds = new float[4];

    private WeightPlanCard.WeightPoint firstWeightPoint;

    @Override
    public void loadDataFromNet(Context context, String tag, UserTag userTag, CommonCallback<PlanCardArr> callback) {
        // With no user tag no request is sent and the callback is never called.
        if (userTag == null) {
            return;
        }
        OkHttpHelper.post(context).singleRequest(true).host("Health2StepPlan/Myplan")
                .tag(tag)
                .addParams("master", userTag.getMaster()).addParams("uid", userTag.getUid())
                .build(callback);
    }

    @Override
    public List<List<Entry>> getWeightChartData(List<WeightPlanCard.WeightPoint> points) {
        if (points == null || points.size() == 0) return null;
        //倒序
        Collections.reverse(points);

        List<Entry> tempList = new ArrayList<>();
        List<List<Entry>> all = new ArrayList<>();
        float max = 0f;

        int entryCount = points.size();
        int index = 0;
        // Counts zero readings since the last plotted point, and is used to stretch the x
        // range past the last plotted point.
        int missCount = 0;
        // Example: after reversal, weights 60, empty, 61, empty, empty give [(5, 60)] and [(15,
        // 61)] with missCount 2. So x max is 15 + 10 = 25, max weight is 61, and with the repeated
        // last entry three lists come back.
        for(WeightPlanCard.WeightPoint next : points){
            float weight;
            if (TextUtils.isEmpty(next.getWeight())) {
                weight = 0f;
            } else {
                weight = Float.parseFloat(next.getWeight());
            }
            if (weight > max) max = weight;
            if (weight == 0 && tempList.size() > 0) {
                all.add(tempList);
                tempList = new ArrayList<>();
                missCount = 0;
            }
            if (weight == 0) {
                missCount++;
            } else {
                tempList.add(new Entry((index) * 5 + 5, weight));
                missCount = 0;
            }
            index++;
        }

        if (tempList.size() > 0) {
            all.add(tempList);
        }

        if (all.size() == 0) return null;

        if (all.size() > 0) {
            List<Entry> tempLastList = all.get(all.size() - 1);
            Entry entry = tempLastList.get(tempLastList.size() - 1);
            weightBounds[0] = 0;
            // Adding the trailing misses makes x max always equal points.size() * 5, the x slot of
            // the last item.
            weightBounds[1] = entry.getX() + missCount * 5;
            weightBounds[2] = 0;
            weightBounds[3] = max;
            List<Entry> leastDayEntryList = new ArrayList<>(1);
            leastDayEntryList.add(entry);
            all.add(leastDayEntryList);
        }
        return all;
    }

    @Override
    public float[] getWeightPlanChartBounds() {
        return weightBounds;
    }

    @Override
    public WeightPlanCard.WeightPoint getFirstWeightPoint(List<WeightPlanCard.WeightPoint> points) {
        // Returns the first point in the list's current order whose weight StringUtil.isBlank does
        // not reject, or null when there is none.
        if(points == null || points.size() == 0) return null;
        for(WeightPlanCard.WeightPoint point : points){
            if(StringUtil.isBlank(point.getWeight()))continue;
            return point;

        }
        return null;
    }

}
