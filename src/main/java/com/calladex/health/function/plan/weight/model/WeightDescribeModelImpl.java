/*
 * Model for the weight plan description. It posts the integer type, turned into a decimal string
 * by type+"", to the planDescription endpoint and returns the string response.
 */
package com.calladex.health.function.plan.weight.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class WeightDescribeModelImpl implements WeightDescribeContract.WeightDescribeModel {
    @Override
    public void getPlanTextWithType(Context context, String TAG, int type, CommonCallback<String> commonCallback) {
        OkHttpHelper.post(context)
                .host("Health2StepPlan/planDescription")
                .tag(TAG)
                .addParams("type",type+"")
                .build(commonCallback);
    }
}
