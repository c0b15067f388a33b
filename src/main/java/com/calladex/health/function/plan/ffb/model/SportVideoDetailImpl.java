/*
 * Model for a sport video detail screen, with two requests that share the same four parameters:
 * stage_flag, grade, uid and master. requestDetail loads the detail, whose response the callback
 * receives as a SportDetailModel. addProgress posts to the LastCompletedProgress endpoint with a
 * string callback. The methods keep no state, so each call stands alone.
 */
package com.calladex.health.function.plan.ffb.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class SportVideoDetailImpl implements SportVideoDetailContract.Model{
    @Override
    public void requestDetail(Context context, String TAG, String stage_flag, String grade, String uid, String master, CommonCallback<SportDetailModel> callback) {
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Sport/detail")
                .tag(TAG)
                .addParams("stage_flag",stage_flag)
                .addParams("grade",grade)
                .addParams("uid",uid)
                .addParams("master",master)
                .build(
                        callback
                );
    }

    /**
     * Sends exactly the parameters requestDetail sends; only the endpoint and the callback type
     * differ.
     */
    @Override
    public void addProgress(Context context, String TAG, String stage_flag, String grade, String uid, String master, CommonCallback<String> commonCallback) {
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Sport/LastCompletedProgress")
                .tag(TAG)
                .addParams("stage_flag",stage_flag)
                .addParams("grade",grade)
                .addParams("uid",uid)
                .addParams("master",master)
                .build(
                        commonCallback
                );
    }
}
