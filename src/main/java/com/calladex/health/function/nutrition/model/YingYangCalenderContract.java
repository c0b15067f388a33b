package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public interface YingYangCalenderContract {
    /**
     * Requests the days that have a record, for the given master and uid.
     */
    interface Model {
        //请求当前月份食物记录
        void requestDateList(Context context, String tag, String master, String uid, CommonCallback<String> callback);
    }

    /**
     * Receives the days in the month that have a record.
     */
    interface View extends BaseView {
        //当前月份食物记录成功，返回这个月哪天有记录
        void setDataList(List<String> list);
    }
}
