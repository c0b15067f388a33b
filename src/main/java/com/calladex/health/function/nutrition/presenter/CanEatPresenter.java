/*
 * Fetches the food category list for the can-eat screen by posting straight to the
 * "Health2FoodAsk/sort" endpoint, with no model layer. It hands the raw response string to the
 * view, or tells the view the request failed.
 */
package com.calladex.health.function.nutrition.presenter;

import android.content.Context;

import com.calladex.health.function.nutrition.model.CanEatContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;

public class CanEatPresenter extends BaseModelPresenter<CanEatContract.View> {

    /**
     * 妈妈能吃的东东
     */
    public void requestSort(Context mContext) {
        OkHttpHelper.post(mContext).singleRequest(true)
                .host("Health2FoodAsk/sort")
                .tag(TAG)
                .build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // A null body ends the call here, so the view receives neither the success
                        // nor the failure callback.
                        if (s == null){
                            return;
                        }
                        getView().requestFoodSortSuccess(s);
                    }

                    @Override
                    public void onFailure(FailureBean failureBean) {
                        // The base failure handling runs first, and then the view is told.
                        super.onFailure(failureBean);
                        getView().requestFoodSortFail();
                    }
                });
    }

}
