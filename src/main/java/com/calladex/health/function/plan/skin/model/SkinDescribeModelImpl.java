/*
 * Model for the skin plan description. It posts the integer type, as a decimal string, to the same
 * planDescription endpoint the weight and sport describe models use.
 */
package com.calladex.health.function.plan.skin.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class SkinDescribeModelImpl implements SkinDescribeContract.SkinDescribeModel {
    @Override
    public void getSkinTextWithType(Context context, String TAG, int type, CommonCallback<String> commonCallback) {
        OkHttpHelper.post(context)
                .host("Health2StepPlan/planDescription")
                .tag(TAG)
                .addParams("type",type+"")
                .build(commonCallback);
    }
}
