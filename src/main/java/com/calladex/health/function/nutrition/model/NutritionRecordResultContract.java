/*
 * Contract for viewing one day's food and nutrition record. The model fetches it by cdate for a
 * master and uid and returns a typed NutritionRecordModel to the view on success; failure carries
 * no detail.
 */
package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

/**
 * 营养查询
 * 1、你在查询哪天食物、营养的Activity界面
 */
public interface NutritionRecordResultContract {
    interface Model {
        /**
         * 请求当天饮食数据
         */
        void requestFoodRecord(Context context, String host, String cdate, String master, String uid, CommonCallback<NutritionRecordModel> callback);
    }

    /**
     * clickIvBack and clickIvCalendar are UI actions, independent of the request result.
     */
    interface View extends BaseView {
        /**
         * 请求数据成功
         */
        void requestSuccess(NutritionRecordModel response);

        /**
         * 请求数据失败
         */
        void requestFailure();

        /**
         * 点击返回
         */
        void clickIvBack();

        /**
         * 点击日历按钮
         */
        void clickIvCalendar();
    }
}
