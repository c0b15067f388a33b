package com.calladex.health.function.fetal.model;

import com.calladex.health.lib.base.BaseView;

/**
 * This has the same calls as HealthDataDetailContract except clickTipsClose. The two View
 * interfaces are unrelated types, so one view serves both only if it implements both.
 */
public class HealthDataDetailNewContract {
    public interface View extends BaseView {

        void clickGuideView();

        void finishActivity();

        void setOnLineView(FetalDetailDataEntity detailDataEntity, int fetusID, int userId, DetailIntentBean detailIntentBean, boolean isShowAnim);

        void clickShare(DetailIntentBean detailIntentBean, int type, int temperatureType, int basicBodyTemperatureType, FetalDetailDataEntity entity);

        void showPromptDialog(int num, int count);

        void showTipsDialog();

        void showDefaultView(DetailIntentBean detailIntentBean, int userId, boolean isShowAnimation);

        void showInputDialog();

        void showDelDialog();

        void showImgDialog();

        /**
         * posStatus and type are plain ints, so both sides must agree on their values.
         */
        void setOffLineView(int posStatus, DetailIntentBean detailIntentBean, boolean isShowAnim, FetalDetailDataEntity dataEntity, int type);

        void showManualWarning();

    }
}
