/*
 * Pairs a model that fetches the food sort list with a view that gets the raw response string on
 * success, or a bare notice on failure.
 */
package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public interface CanEatContract {
    interface Model {
        /**
         * 可吃食物展示model层接口
         */
        void requestFoodSort(Context context, String host, CommonCallback<String> callback);
    }

    /**
     * requestFoodSortFail takes no arguments, so the view gets no error detail.
     */
    interface View extends BaseView {
        /**
         * 请求数据成功
         */
        void requestFoodSortSuccess(String response);

        /**
         * 请求数据失败
         */
        void requestFoodSortFail();
    }
}
