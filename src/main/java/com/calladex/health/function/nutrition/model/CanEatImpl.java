/*
 * Model for the food-sort screen. It posts one request with no parameters to the sort endpoint and
 * passes the string response to the caller's callback.
 */
package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class CanEatImpl implements CanEatContract.Model{

    @Override
    public void requestFoodSort(Context context, String TAG, CommonCallback<String> commonCallback) {
        // The TAG only labels the request; no body parameters are sent.
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2FoodAsk/sort")
                .tag(TAG)
                .build(
                        commonCallback
                );
    }

}
