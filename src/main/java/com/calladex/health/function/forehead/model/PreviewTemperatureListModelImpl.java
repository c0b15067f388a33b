/*
 * Fetches one day's temperature list for a member.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class PreviewTemperatureListModelImpl implements PreviewTemperatureListContract.Model {
    @Override
    public void getOneDayTemperatureListData(Context context, String tag, String cdate, String uid, String master, String type, CommonCallback<OneDayTemperatureListBean> callback) {
        // Hits the same Health2Forehead/sickLeave endpoint and parameters as the sick-leave
        // models, but parses the reply as a OneDayTemperatureListBean.
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/sickLeave")
                .tag(tag)
                .addParams("cdate",cdate)
                .addParams("uid",uid)
                .addParams("master",master)
                .addParams("type",type)
                .build(callback);
    }
}
