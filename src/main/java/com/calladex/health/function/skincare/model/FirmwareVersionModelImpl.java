/*
 * Model for firmware handling. downloadFile fetches a file by full address with a GET request, and
 * modifyFireware posts the device type, MAC address and firmware version to the bind endpoint. The
 * two calls are independent here, so any order between them lies with the caller.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.callback.FileCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;

public class FirmwareVersionModelImpl implements FirmwareVersionContract.Mode {
    @Override
    public void downloadFile(Context context, String TAG, String url, FileCallback commonCallback) {
        // Takes a full address through url() rather than an endpoint path through host(), and a
        // FileCallback receives the result.
        OkHttpHelper.get(context)
                .tag(TAG)
                .url(url)
                .singleRequest(true)
                .build(
                        commonCallback
                );
    }

    @Override
    public void modifyFireware(Context context, String TAG, String type, String mac, String firmware_version, CommonCallback<NormalBean> commonCallback) {
        OkHttpHelper.post(context)
                .host("Health2Bind/modifyFireware")
                .tag(TAG)
                .addParams("type", type)
                .addParams("mac", mac)
                .addParams("firmware_version", firmware_version)
                .build(
                        commonCallback
                );
    }
}
