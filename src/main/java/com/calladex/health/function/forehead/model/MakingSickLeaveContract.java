/*
 * Pairs a sick-leave form view, whose methods handle back, preview and three time pickers, with a
 * model that loads a SickLeaveBean.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class MakingSickLeaveContract {

    public interface View extends BaseView{

        //点击上一步
        void clickBackButton();

        //点击预览
        void clickPreviewButton();

        //获取开始时间
        void getStartTime();

        //获取结束时间
        void getEndTime();

        //获取测量时间
        void getMeasurementTime();

        //返回数据
        void baseWithDataSetTime(boolean startTimeFlag,String years);

    }

    public interface Model{

        /**
         * Same signature as PreviewSickLeaveContract.Model.getSickLeaveData; endTimes is a
         * separate string from endTime.
         */
        void getSickLeaveData(Context mContext, String uid, String goalUid, String startTime, String endTime
                , String endTimes, final CommonCallback<SickLeaveBean> sickLeaveCallback);

    }
}
