/*
 * Declares the fetal chart screen's MVP contract: a model that fetches chart data for a time, and
 * view hooks that bind the results for the first load or for paging left or right.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class FetalChartContract {
    public interface Model {
        /**
         * Results arrive asynchronously as a list through callback.
         */
        void requestChartData(Context context, String tag, String ctime, CommonCallback<List<HealthChartDataMod2>> callback);
    }

    public interface View extends BaseView {

        /**
         * ctime is a time in seconds; isMoveLeft is passed on to the presenter's online load.
         */
        void startLoadData(String ctime, boolean isMoveLeft);


        /**
         * Binds data and positions the chart at the given date.
         */
        void bindHandlerPosition(List<HealthChartDataMod2> dataSource, String date);

        /**
         * isFirstLoad and isMoveLeft tell the view how to merge the new data with what is already
         * shown.
         */
        void bindHandler(List<HealthChartDataMod2> dataSource, boolean isFirstLoad, boolean isMoveLeft);

        void clickIvMore();

        void clickIvList(android.view.View view);

        void finish();


    }
}
