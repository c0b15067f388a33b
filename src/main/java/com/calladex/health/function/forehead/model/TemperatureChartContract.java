/*
 * Declares the temperature chart, whose model loads chart points and per-day measure items over
 * the same uid, time range and goalUid. The view draws the points and shows a day popup.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.function.forehead.presenter.TemperatureChartPresenter;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public interface TemperatureChartContract {

    /**
     * model
     */
    interface Model {
         void loadTemperatureChartList(Context context, String uid, String startTime, String endTime, String goalUid, CommonCallback<List<ForeHeadChartPoint>> foreHeadChartPointBackCallback) ;
         void loadTemperatureDayList(Context context, String uid, String startTime, String endTime, String goalUid, CommonCallback<List<ForeHeadMeasureItem>> chartPointsBackCallback);
    }


    /**
     * view
     */
    interface View extends BaseView {

        void positionClick(boolean isSelected);

        void finishActivity();

        /**
         * Takes TemperatureChartPresenter.MyHandler, so this view contract depends on the
         * presenter class; the two booleans are passed through from the caller.
         */
        void displayPointsOnChart(TemperatureChartPresenter.MyHandler mHandler, List<ForeHeadChartPoint> mForeHeadChartPoint, boolean isFirst, boolean userSwitch);

        void showTemperatureDayPopupWindow(List<ForeHeadMeasureItem> popuList, String titleTime, String rateDisplay, String endTime);
    }
}
