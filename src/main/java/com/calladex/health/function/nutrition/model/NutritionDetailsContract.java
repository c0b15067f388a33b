package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

/**
 * Contract for a food's nutrition detail: the model fetches it by fid and ltype, and the view
 * receives the result already typed as a list of FoodNutritionModel.
 */
public interface NutritionDetailsContract {
    interface Model {
        /**
         * 营养详情界面
         */
        void requestData(Context context, String host, String fid, String ltype, CommonCallback<List<FoodNutritionModel>> callback);
    }

    /**
     * clickBack is a UI action, separate from the response to requestData.
     */
    interface View extends BaseView {
        /**
         * 请求数据成功
         */
        void requestDataSuccess(List<FoodNutritionModel> list);

        /**
         * 点击返回
         */
        void clickBack();
    }
}
