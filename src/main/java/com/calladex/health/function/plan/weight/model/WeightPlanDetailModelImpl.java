package com.calladex.health.function.plan.weight.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class WeightPlanDetailModelImpl implements WeightPlanDetailContract.WeightPlanDetailModel {
    @Override
    public void loadPlanDataFormNet(Context context, String TAG,
                                    String master,String uid,
                                    String stid, CommonCallback<WeightPlanRes> commonCallback) {
        // Parameters are added in the order master, stid, uid. The signature takes master, uid,
        // stid in the order the contract declares.
        OkHttpHelper.post(context)
                .host("Health2Weight/planDetails")
                .tag(TAG)
                .addParams("master",master)
                .addParams("stid",stid)
                .addParams("uid",uid)
                .build(
                        commonCallback
                );
    }
}
