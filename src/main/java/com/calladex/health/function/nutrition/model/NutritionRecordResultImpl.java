/*
 * Posts cdate, master and uid to Health2Nutrition/getRecordByDate as a single request tagged with
 * host, and passes the parsed NutritionRecordModel to the callback.
 */
package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class NutritionRecordResultImpl implements NutritionRecordResultContract.Model {
    /**
     * 请求当天饮食数据
     */
    @Override
    public void requestFoodRecord(Context context, String host, String cdate, String master, String uid, CommonCallback<NutritionRecordModel> callback) {
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Nutrition/getRecordByDate")
                .tag(host)
                .addParams("cdate", cdate)
                .addParams("master", master)
                .addParams("uid", uid)
                .build(callback);
    }
}
