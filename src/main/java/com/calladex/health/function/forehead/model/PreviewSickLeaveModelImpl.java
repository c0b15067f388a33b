/*
 * Requests sick-leave data for previewing a member's record on a given date.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class PreviewSickLeaveModelImpl implements PreviewSickLeaveContract.Model {
    @Override
    public void getSickLeaveData(Context context, String tag, String cdate, String uid, String master, String type, CommonCallback<SickLeaveBean> callback) {
        // Same parameters and endpoint as MakingSickLeaveModelImpl, parsed into the same
        // SickLeaveBean.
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
