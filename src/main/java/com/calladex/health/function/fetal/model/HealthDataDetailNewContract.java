/*
 * Declares a View for a health detail screen with the same methods as
 * HealthDataDetailContract.View except clickTipsClose, and declares no Model interface.
 */
package com.calladex.health.function.fetal.model;

import com.calladex.health.lib.base.BaseView;

public class HealthDataDetailNewContract {
    public interface View extends BaseView {

        void clickGuideView();

        void finishActivity();

        /**
         * Takes the same arguments in the same order as the older contract's setOnLineView, so one
         * class can implement both views with one method.
         */
        void setOnLineView(FetalDetailDataEntity detailDataEntity, int userStage, int healthDataType, DetailIntentBean detailIntentBean, boolean isManual);

        void clickShare(DetailIntentBean detailIntentBean, int healthDataType, int userStage, int weightFor, FetalDetailDataEntity entity);

        /**
         * Takes resource ids for title and message, not text.
         */
        void showPromptDialog(int titleResId, int messageResId);

        void showTipsDialog();

        void showDefaultView(DetailIntentBean detailIntentBean, int healthDataType, boolean isManual);

        void showInputDialog();

        void showDelDialog();

        void showImgDialog();

        /**
         * healthDataType takes a HealthDataConstant type; userStage is a plain int, so both sides
         * must agree on its values.
         */
        void setOffLineView(int healthDataType, DetailIntentBean detailIntentBean, boolean isManual, FetalDetailDataEntity dataEntity, int userStage);

        void showManualWarning();

    }
}
