/*
 * Model for a default care session. addCareRecord saves a record through the same save endpoint as
 * the custom session, but sends four integer settings (massage, radio, compact and strength) in
 * place of a custom string. careDetailDialog loads a saved record by sid exactly as the custom
 * model does.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.function.plan.skin.model.CareDetailDialogBean;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class NursingVideoDefaultModelImpl implements NursingVideoDefaultContract.Mode {
    @Override
    public void addCareRecord(Context context, String TAG, int type, long start, long end, int massage, int radio, int compact, int strength, CommonCallback<AddCareRecordBean> commonCallback) {
        // Each int or long becomes its decimal string, so a strength of 3 is sent as "3" and a
        // start of 12345 as "12345".
        OkHttpHelper.post(context)
                .host("Health2Skincare/save")
                .tag(TAG)
                .addParams("type",String.valueOf(type))
                .addParams("start",String.valueOf(start))
                .addParams("end",String.valueOf(end))
                .addParams("massage",String.valueOf(massage))
                .addParams("radio",String.valueOf(radio))
                .addParams("compact",String.valueOf(compact))
                .addParams("strength",String.valueOf(strength))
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
