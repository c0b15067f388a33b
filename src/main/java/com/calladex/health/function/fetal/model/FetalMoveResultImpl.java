/*
 * Loads and deletes a single fetal-movement record, each keyed by its fmid.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class FetalMoveResultImpl implements FetalMoveResultContract.Model {
    @Override
    public void loadData(Context context, String tag, String fmid, CommonCallback<FetalMoveDetailDataEntity> callback) {
        // Posts fmid to Health2Fetalmove/detail with singleRequest set; the reply arrives at
        // callback as a FetalMoveDetailDataEntity.
        OkHttpHelper
                .post(context)
                .singleRequest(true)
                .host("Health2Fetalmove/detail")
                .tag(tag)
                .addParams("fmid",fmid)
                .build(callback);
    }

    @Override
    public void deleteItemData(Context context, String tag, String fmid,  CommonCallback<String> callback) {
        // Same fmid key as loadData, sent to the delete endpoint; the callback receives the raw
        // response string.
        OkHttpHelper
                .post(context)
                .singleRequest(true)
                .host("Health2Fetalmove/delete")
                .tag(tag)
                .addParams("fmid",fmid)
                .build(callback);
    }
}
