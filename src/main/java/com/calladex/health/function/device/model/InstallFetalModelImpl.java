/*
 * Sends the device-binding request for a fetal scale to the server.
 */
package com.calladex.health.function.device.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;

public class InstallFetalModelImpl implements InstallFetalContract.Model {
    @Override
    public void bindFetalScale(Context context, String tag, String mac, CommonCallback<NormalBean> callback) {
        // Posts the MAC together with a fixed type of "2" to Health2Bind/bind; the outcome reaches
        // callback as a NormalBean.
        OkHttpHelper.post(context)
                .host("Health2Bind/bind")
                .tag(tag)
                .addParams("type","2")
                .addParams("mac",mac)
                .build(callback);
    }
}
