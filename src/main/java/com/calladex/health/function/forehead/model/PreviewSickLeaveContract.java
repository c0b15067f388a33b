/*
 * Declares the sick-leave preview, whose view is filled through setters for title, start and end
 * times, chart points, chart date, temperature range and reason. The model loads a SickLeaveBean.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.entity.HourTemperature;

import java.util.List;

public class PreviewSickLeaveContract {

    public interface View extends BaseView {

        //点击底部保存按钮
        void clickBottomSaveButton();

        //设置病假条标题
        void setSickLeaveTitleLabel(String temp);

        //设置开始时间
        void setStartDateAndTime(String years,String modulus);

        //设置结束时间
        void setEndDateAndTime(String time,String date);

        //设置折线图数据列表
        void setChartDataList(List<HourTemperature> mHourTemperature);

        //设置折线图内容上部的日期
        void setChartDate(String starTime);

        //设置折线图内容右侧温度范围
        void setChartTemperatureValue(String maxValue,String minValue);

        //设置病假条原因
        void setSickLeaveReason(String title);

        //返回上一级页面
        void finishActivity();
    }

    public interface Model{

        /**
         * Identical to MakingSickLeaveContract.Model.getSickLeaveData, so a single class can
         * implement both model interfaces with one method.
         */
        void getSickLeaveData(Context mContext, String uid, String goalUid, String startTime, String endTime
                , String endTimes, final CommonCallback<SickLeaveBean> sickLeaveCallback);

    }
}
