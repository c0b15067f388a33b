/*
 * Model for a custom care session. addCareRecord saves a record with the type, start and end times
 * and a custom string, and careDetailDialog loads a saved record by its sid. Both post to
 * Health2Skincare endpoints and return parsed beans through their callbacks.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.function.plan.skin.model.CareDetailDialogBean;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class NursingVideoCustomModelImpl implements NursingVideoCustomContract.Mode {

    @Override
    public void addCareRecord(Context context, String TAG, int type, long start, long end, String custom, CommonCallback<AddCareRecordBean> commonCallback) {
        // Numbers go through String.valueOf, so a start of 12345 is sent as "12345"; custom is
        // passed unchanged. The default video model uses the same save endpoint but sends four
        // settings instead of custom.
        OkHttpHelper.post(context)
                .host("Health2Skincare/save")
                .tag(TAG)
                .addParams("type",String.valueOf(type))
                .addParams("start",String.valueOf(start))
                .addParams("end",String.valueOf(end))
                .addParams("custom",custom)
                .build(
                        commonCallback
                );
    }

    @Override
    public void careDetailDialog(Context context, String TAG, int sid, CommonCallback<CareDetailDialogBean> commonCallback) {
        OkHttpHelper.post(context)
                .host("Health2Skincare/detail")
                .tag(TAG)
                .addParams("sid",String.valueOf(sid))
                .build(
                        commonCallback
                );
    }

}
