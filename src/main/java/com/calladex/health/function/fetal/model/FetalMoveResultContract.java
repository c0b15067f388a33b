package com.calladex.health.function.fetal.model;

import com.calladex.health.lib.base.BaseView;

/**
 * deleteSuccess receives the tid of the deleted record.
 */
public class FetalMoveResultContract {
    public interface View extends BaseView {
        void finish();

        void setViewData(FetalMoveDetailDataEntity dataEntity);

        void clickMoreIv();

        void clickBackIv();

        void deleteSuccess(String tid);
    }
}
