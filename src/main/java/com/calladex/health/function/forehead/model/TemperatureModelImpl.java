/*
 * Supplies a member's forehead temperature data for the chart screen. One call fetches the curve
 * points up to a time; the other fetches the measurements of a single day. Both identify the
 * member by master and uid.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class TemperatureModelImpl implements TemperatureChartContract.Model {

    @Override
    public void loadTemperatureChartList(Context context, String tag, String master, String uid, String ctime, CommonCallback<List<ForeHeadChartPoint>> callback) {
        // Posts master, uid and ctime to Health2Forehead/getCurveData; the callback gets a list of
        // ForeHeadChartPoint.
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/getCurveData")
                .tag(tag)
                .addParams("master",master)
                .addParams("uid",uid)
                .addParams("ctime", ctime)
                .build(callback);
    }

    @Override
    public void loadTemperatureDayList(Context context, String tag, String master, String uid, String date, CommonCallback<List<ForeHeadMeasureItem>> callback) {
        // Unlike the curve call, the day is sent under the key date to
        // Health2Forehead/getRecordByDate; the results come back as ForeHeadMeasureItem entries.
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/getRecordByDate")
                .tag(tag)
                .addParams("master",master)
                .addParams("uid",uid)
                .addParams("date", date)
                .build(callback);
    }
}
