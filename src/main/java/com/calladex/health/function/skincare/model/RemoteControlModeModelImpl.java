/*
 * Uploads a care session record to the Health2Skincare/save endpoint. getPostBuild assembles the
 * parameters every mode shares: type, start and end times, strength and the bound device's skin
 * version. addCareRecordOther then adds the values for the given mode and builds the request with
 * the caller's callback.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class RemoteControlModeModelImpl implements RemoteControlModeContract.Model {

    /**
     * Returns a builder that has not been built yet, so callers can add more parameters before
     * calling build. The skin version is read from BoundDevice at call time.
     */
    public PostBuilder getPostBuild(Context context, String TAG, int type, long start, long end, int strength) {
        PostBuilder postBuilder = OkHttpHelper.post(context)
                .host("Health2Skincare/save")
                .tag(TAG)
                .addParams("type", String.valueOf(type))
                .addParams("start", String.valueOf(start))
                .addParams("end", String.valueOf(end))
                .addParams("strength", String.valueOf(strength))
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType() + "");
        return postBuilder;
    }

    @Override
    public void addCareRecordOther(Context context, String TAG, int type, long start, long end, int mass, int rf, int led, int ems, int strength, CommonCallback<AddCareRecordBean> callback) {
        PostBuilder postBuilder = getPostBuild(context, TAG, type, start, end, strength);
        // Only types 4 to 7 build a request; for any other type nothing is sent and callback is
        // never invoked. For example, type 5 sends ems alone and ignores mass, rf and led.
        switch (type) {
            case 4:
                //RF+LED
                postBuilder.addParams("rf", String.valueOf(rf))
                        .addParams("led", String.valueOf(led))
                        .build(callback);
                break;
            case 5:
                //EMS
                postBuilder.addParams("ems", String.valueOf(ems))
                        .build(callback);
                break;
            case 6:
                //EMS+LED
                postBuilder.addParams("ems", String.valueOf(ems))
                        .addParams("led", String.valueOf(led))
                        .build(callback);
                break;
            case 7:
                //MASS+RF
                postBuilder.addParams("mass", String.valueOf(mass))
                        .addParams("rf", String.valueOf(rf))
                        .build(callback);
                break;
        }
    }
}
