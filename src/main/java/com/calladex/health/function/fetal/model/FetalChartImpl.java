/*
 * Fetches the fetal chart curve data for a given time.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class FetalChartImpl implements FetalChartContract.Model {
    @Override
    public void requestChartData(Context context,String tag,String ctime, CommonCallback<List<HealthChartDataMod2>> callback) {
        // Posts ctime to Health2Fetal/getCurveData; the reply is delivered to callback as a list
        // of HealthChartDataMod2 points.
        OkHttpHelper
                .post(context)
                .singleRequest(true)
                .host("Health2Fetal/getCurveData")
                .tag(tag)
                .addParams("ctime",ctime)
                .build(callback);
    }
}
