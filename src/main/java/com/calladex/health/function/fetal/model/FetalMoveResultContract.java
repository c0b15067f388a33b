/*
 * Declares the fetal movement result screen's MVP contract: load or delete one record by fmid, and
 * view hooks to show it or react to the deletion.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class FetalMoveResultContract {
    public interface Model {
        /**
         * The loaded record arrives asynchronously through callback.
         */
        void loadData(Context context, String tag, String fmid, CommonCallback<FetalMoveDetailDataEntity> callback);
        /**
         * Completion is reported as a String through callback.
         */
        void deleteItemData(Context context, String tag, String fmid, CommonCallback<String> callback);
    }

    public interface View extends BaseView {
        void finish();

        void setViewData(FetalMoveDetailDataEntity dataEntity);

        void clickMoreIv();

        void clickBackIv();

        /**
         * Receives the id of the deleted record.
         */
        void deleteSuccess(String tid);
    }
}
