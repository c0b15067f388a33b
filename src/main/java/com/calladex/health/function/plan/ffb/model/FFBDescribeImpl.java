/*
 * Fetches a plan description text by sending the integer type to the shared planDescription
 * endpoint; the string response goes to the callback.
 */
package com.calladex.health.function.plan.ffb.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class FFBDescribeImpl implements FFBDescribeContract.Model {
    @Override
    public void getPlanTextWithType(Context context, String TAG, int type, CommonCallback<String> commonCallback) {
        // type+"" turns the int into its decimal string, so a type of 3 is sent as "3".
        OkHttpHelper.post(context)
                .host("Health2StepPlan/planDescription")
                .tag(TAG)
                .addParams("type",type+"")
                .build(commonCallback);
    }
}
