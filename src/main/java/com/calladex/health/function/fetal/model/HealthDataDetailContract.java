/*
 * Declares the two sides of a detail screen for one health record. Model fetches a record's fetal
 * detail or deletes it by tid and reports back through a CommonCallback, while View exposes the
 * dialogs, share, guide and online or offline renderings a presenter can drive.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class HealthDataDetailContract {
    public interface Model {
        /**
         * Returns nothing; the FetalDetailDataEntity arrives later through callback, so callers
         * must not expect it right after the call.
         */
        void getFetalDetail(Context context, String tag, String tid, CommonCallback<FetalDetailDataEntity> callback);
        /**
         * Reports back through a String callback; this contract fixes no meaning for that String.
         */
        void deleteItemData(Context context, String tag, String tid, CommonCallback<String> callback);
    }

    public interface View extends BaseView {

        void clickGuideView();

        void finishActivity();

        void setOnLineView(FetalDetailDataEntity detailDataEntity, int userStage, int healthDataType, DetailIntentBean detailIntentBean, boolean isManual);

        void clickShare(DetailIntentBean detailIntentBean, int healthDataType, int userStage, int weightFor, FetalDetailDataEntity entity);

        void showPromptDialog(int titleResId, int messageResId);

        void showTipsDialog();

        void clickTipsClose();

        void showDefaultView(DetailIntentBean detailIntentBean, int healthDataType, boolean isManual);

        void showInputDialog();

        void showDelDialog();

        void showImgDialog();

        /**
         * healthDataType takes a HealthDataConstant type; userStage is a plain int with no constants
         * declared here, so callers must agree on its values.
         */
        void setOffLineView(int healthDataType, DetailIntentBean detailIntentBean, boolean isManual, FetalDetailDataEntity dataEntity, int userStage);

        void showManualWarning();

    }
}
