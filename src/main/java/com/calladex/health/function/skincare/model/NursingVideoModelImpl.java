/*
 * Sends the two requests of the video contract as posts, each carrying the bound device's skin
 * scale type as skin_version; results arrive only through the callbacks.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.CareDetailDialogBean;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class NursingVideoModelImpl implements NursingVideoContract.Mode {

    @Override
    public void addCareRecord(Context context, String tag, int type, long start, long end, int mass, int rf, int led, int ems, CommonCallback<AddCareRecordBean> callback) {
        // Parameter names change on the wire: mass becomes massage, rf radio, led compact and ems
        // strength, each sent as its decimal string.
        OkHttpHelper.post(context)
                .host("Health2Skincare/save")
                .tag(tag)
                .addParams("type", String.valueOf(type))
                .addParams("start", String.valueOf(start))
                .addParams("end", String.valueOf(end))
                .addParams("massage", String.valueOf(mass))
                .addParams("radio", String.valueOf(rf))
                .addParams("compact", String.valueOf(led))
                .addParams("strength", String.valueOf(ems))
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType()+"")
                .build(callback);
    }

    @Override
    public void careDetailDialog(Context context, String tag, int sid, CommonCallback<CareDetailDialogBean> callback) {
        // Asks the detail endpoint for the item with this sid.
        OkHttpHelper.post(context)
                .host("Health2Skincare/detail")
                .tag(tag)
                .addParams("sid", String.valueOf(sid))
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType()+"")
                .build(callback);
    }
}
