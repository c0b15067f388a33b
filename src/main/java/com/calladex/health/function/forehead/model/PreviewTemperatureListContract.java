/*
 * Declares a one-day temperature list preview whose model loads a OneDayTemperatureListBean for a
 * uid, goalUid and deviceid over a time range.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.entity.HourTemperature;

import java.util.List;

public class PreviewTemperatureListContract {

    public interface View extends BaseView{

        //上一步
        void clickBackButton();

        //点击底部保存按钮
        void clickBottomSaveButton();

        //获取网络请求的数据
        void getLoadData(List<HourTemperature> mHourTemperature,List<HourTemperature> mHourTemperature_aa,List<HourTemperature> mHourTemperature_bb,String lowTemperature,String highTemperature,String maxTemperature,String minTemperature);

    }

    public interface Model{

        /**
         * Unlike the sick-leave model calls, it takes a deviceid and a single starTime and
         * endTimes pair instead of startTime, endTime and endTimes.
         */
        void getOneDayTemperatureListData(Context mContext, String uid, String goalUid, String deviceid
                , String starTime, String endTimes, final CommonCallback<OneDayTemperatureListBean> oneDayTemperatureListBeanCallback);
    }
}
