/*
 * Fetches fetal-movement chart data for a given time.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class FetalMovementChartImpl implements FetalMovementChartContract.Model {
    @Override
    public void requestChartData(Context context, String tag, String ctime, CommonCallback<List<HealthChartDataMod2>> callback) {
        // Same shape as FetalChartImpl's request, but sent to Health2Fetalmove/getDataByDate
        // instead of the fetal curve endpoint.
        OkHttpHelper
                .post(context)
                .singleRequest(true)
                .host("Health2Fetalmove/getDataByDate")
                .tag(tag)
                .addParams("ctime", ctime)
                .build(callback);
    }
}
