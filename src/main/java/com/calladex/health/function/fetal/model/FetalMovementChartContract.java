package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

/**
 * Same methods as FetalChartContract.View, kept as a separate type.
 */
public class FetalMovementChartContract {
    public interface Model {
        void requestChartData(Context context, String tag, String ctime, CommonCallback<List<HealthChartDataMod2>> callback);
    }

    public interface View extends BaseView {

        /**
         * isFirstLoad tells the first load apart from later loads for another start date.
         */
        void startLoadData(String startDate, boolean isFirstLoad);


        void bindHandlerPosition(List<HealthChartDataMod2> dataSource, String chartPosition);

        void bindHandler(List<HealthChartDataMod2> dataSource, boolean isFromStart, boolean isToEnd);

        void clickIvMore();

        void clickIvList(android.view.View view);

        void finish();


    }
}
