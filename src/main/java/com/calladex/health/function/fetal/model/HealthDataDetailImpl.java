/*
 * Loads and deletes one fetal measurement record, each keyed by its tid.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class HealthDataDetailImpl implements HealthDataDetailContract.Model {
    @Override
    public void getFetalDetail(Context context, String tag, String tid, CommonCallback<FetalDetailDataEntity> callback) {
        // Unlike the delete call below, this detail request does not set singleRequest.
        OkHttpHelper
                .post(context)
                .host("Health2Fetal/detail")
                .tag(tag)
                .addParams("tid",tid)
                .build(callback);
    }

    @Override
    public void deleteItemData(Context context, String tag, String tid, CommonCallback<String> callback) {
        // Posts tid to Health2Fetal/delete with singleRequest set; the callback gets the raw
        // response string.
        OkHttpHelper
                .post(context)
                .singleRequest(true)
                .host("Health2Fetal/delete")
                .tag(tag)
                .addParams("tid",tid)
                .build(callback);
    }
}
