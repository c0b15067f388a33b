/*
 * Model for a calendar of recorded nutrition dates. It posts the master and uid values to the
 * getRecordDate endpoint and returns the raw string response through the callback.
 */
package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class YingYangCalenderImpl implements YingYangCalenderContract.Model{


    @Override
    public void requestDateList(Context context, String TAG,String master,String uid, CommonCallback<String> commonCallback) {
        // Both ids are handed to addParams as given, with no null or empty check.
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Nutrition/getRecordDate")
                .tag(TAG)
                .addParams("master",master)
                .addParams("uid",uid)
                .build(
                        commonCallback
                );
    }

}
