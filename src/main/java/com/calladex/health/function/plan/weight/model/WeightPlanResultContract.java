/*
 * Declares the result screen's view and model. The view binds a WeightPlanRes and hands it back
 * through getWeightPlanRes, exposes its NestedScrollView and switches between normal and share
 * layouts. The model has the same chart-conversion signature as the running-plan model, turning
 * weight points into lists of chart entries.
 */
package com.calladex.health.function.plan.weight.model;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.lib.base.BaseView;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * 计划结果页面Contract
 */

public interface WeightPlanResultContract {
    interface WeightPlanResultView extends BaseView {
        void bindViewsWithData(WeightPlanRes weightPlanRes);

        void changeToShareView();

        void setSimpleInfo(SimpleInfo weightUpdateInfo);

        NestedScrollView getScrollView();

        void switchToShareModel(int type);

        void shareSuccessHideTitleAndFoot();

        void controlShareTabsLayout(int modelState);

        WeightPlanRes getWeightPlanRes();

        void finishActivity();
    }

    interface WeightPlanResultModel {

        //解析折线图表数据
        List<List<Entry>> getWeightChartData(List<WeightPlanRes.WeightPoint> listBean);
    }
}
