/*
 * Model for the sport plan home screen, with two independent requests: one for the homepage data
 * and one for the target. Each is posted without parameters to its own Health2Sport endpoint, and
 * neither method depends on the other.
 */
package com.calladex.health.function.plan.ffb.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class FFBHomeModelImpl implements FFBHomeContract.Model{


    @Override
    public void requestHomePageOfFFB(Context context, String TAG, CommonCallback<String> commonCallback) {
        OkHttpHelper.post(context)
                .tag(TAG)
                .host("Health2Sport/homepage")
                .build(commonCallback);
    }

    /**
     * Same shape as requestHomePageOfFFB; only the endpoint path differs.
     */
    @Override
    public void requestFFBTarget(Context context, String TAG, CommonCallback<String> commonCallback) {
        OkHttpHelper.post(context)
                .tag(TAG)
                .host("Health2Sport/target")
                .build(commonCallback);
    }

}
