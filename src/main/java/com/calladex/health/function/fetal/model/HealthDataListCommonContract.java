/*
 * View for a health data list: setListView gets loaded FetalListData, and setFailView covers
 * failure.
 */
package com.calladex.health.function.fetal.model;

import com.calladex.health.lib.base.BaseView;

public class HealthDataListCommonContract {
    public interface View extends BaseView {
        void setListView(FetalListData info);

        void setFailView();
    }
}
