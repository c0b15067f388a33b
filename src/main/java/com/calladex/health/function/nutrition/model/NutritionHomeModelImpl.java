/*
 * Loads the nutrition home data by posting ctime, master and uid to Health2Nutrition/homepage,
 * tagging the call with host and delivering a NutritionHomeEntity to the callback.
 */
package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class NutritionHomeModelImpl implements NutritionHomeContract.Model {
    @Override
    public void loadNutritionHomeData(Context context, String host, String ctime, String master, String uid, CommonCallback<NutritionHomeEntity> commonCallback) {
        // singleRequest is not set here, unlike the add-food and record-by-date requests.
        OkHttpHelper.post(context)
                .host("Health2Nutrition/homepage")
                .tag(host)
                .addParams("ctime", ctime)
                .addParams("master", master)
                .addParams("uid", uid)
                .build(commonCallback);

    }
}
