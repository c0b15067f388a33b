/*
 * Posts fid and ltype to Health2Food/foodNutrition with host as the tag, and hands the response to
 * a callback typed as a FoodNutritionModel list.
 */
package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class NutritionDetailsImpl implements NutritionDetailsContract.Model {
    /**
     * 营养详情界面
     */
    @Override
    public void requestData(Context context, String host, String fid, String ltype, CommonCallback<List<FoodNutritionModel>> callback) {
        // singleRequest is not called here, so this request uses whatever OkHttpHelper applies by
        // default.
        OkHttpHelper.post(context)
                .host("Health2Food/foodNutrition")
                .tag(host)
                .addParams("fid", fid)
                .addParams("ltype", ltype)
                .build(callback);
    }
}
