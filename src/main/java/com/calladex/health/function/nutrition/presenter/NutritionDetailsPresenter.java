/*
 * Loads one food's nutrition list through a NutritionDetailsImpl model and routes the back button
 * on the details screen to the view.
 */
package com.calladex.health.function.nutrition.presenter;

import android.content.Context;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.nutrition.model.FoodNutritionModel;
import com.calladex.health.function.nutrition.model.NutritionDetailsContract;
import com.calladex.health.function.nutrition.model.NutritionDetailsImpl;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class NutritionDetailsPresenter extends BasePresenter<NutritionDetailsContract.View, NutritionDetailsContract.Model> implements View.OnClickListener {
    @Override
    protected NutritionDetailsContract.Model createModel() {
        return new NutritionDetailsImpl();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; clicks from any other view this listener is attached to
        // are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                getView().clickBack();
                break;
            default:
                break;
        }
    }

    /**
     * 食物营养
     */
    public void requestFoodNutrition(Context context, String fid) {
        // The request carries a language code: "1" when the app language is Chinese, "2" for every
        // other language.
        String language = LanguageConfig.INSTANCE.isChinese() ? "1" : "2";
        // Only success is handled, so a null list or a failed request gives the view no callback.
        getModel().requestData(context, TAG, fid, language, new CommonCallback<List<FoodNutritionModel>>() {
            @Override
            public void onSuccess(List<FoodNutritionModel> result) {
                if (result == null) {
                    return;
                }
                getView().requestDataSuccess(result);
            }
        });
    }
}
