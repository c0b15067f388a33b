/*
 * Records a sport video session. addRecord posts stage_flag, grade, uid and master to the
 * addRecord endpoint and reports the string response through the callback.
 */
package com.calladex.health.function.plan.ffb.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class PlaySportVideoImpl implements PlaySportVideoContract.Model{


    @Override
    public void addRecord(Context context, String TAG, String stage_flag, String grade, String uid, String master, CommonCallback<String> commonCallback) {
        // All four values are strings sent under the same names as the parameters, so callers
        // convert any numbers to text beforehand.
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Sport/addRecord")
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
