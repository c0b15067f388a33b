package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

/**
 * This is the view side of the detail screen. The presenter drives the screen only through these
 * calls.
 */
public class HealthDataDetailContract {
    public interface Model {
        void getFetalDetail(Context context, String tag, String tid, CommonCallback<FetalDetailDataEntity> callback);
        void deleteItemData(Context context, String tag, String tid, CommonCallback<String> callback);
    }

    public interface View extends BaseView {

        void clickGuideView();

        void finishActivity();

        void setOnLineView(FetalDetailDataEntity detailDataEntity, int fetusID, int userId, DetailIntentBean detailIntentBean, boolean isShowAnim);

        void clickShare(DetailIntentBean detailIntentBean, int type, int temperatureType, int basicBodyTemperatureType, FetalDetailDataEntity entity);

        void showPromptDialog(int num, int count);

        void showTipsDialog();

        /**
         * clickTipsClose exists only in this contract, not in HealthDataDetailNewContract.
         */
        void clickTipsClose();

        void showDefaultView(DetailIntentBean detailIntentBean, int userId, boolean isShowAnimation);

        void showInputDialog();

        void showDelDialog();

        void showImgDialog();

        /**
         * posStatus and type are plain ints with no constants declared here. Callers must agree on
         * their values.
         */
        void setOffLineView(int posStatus, DetailIntentBean detailIntentBean, boolean isShowAnim, FetalDetailDataEntity dataEntity, int type);

        void showManualWarning();

    }
}
