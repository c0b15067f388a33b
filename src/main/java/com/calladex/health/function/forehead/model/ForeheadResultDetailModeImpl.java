/*
 * Loads one forehead measurement's detail and sends a distribution request for measurement data.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class ForeheadResultDetailModeImpl implements ForeheadResultDetailContract.ForeheadResultDetailMode {
    @Override
    public void loadForeHeadDataFromNet(Context context, String tag, String fid, CommonCallback<ForeHeadResultDetailBean> callback) {
        // Posts fid to Health2Forehead/detail; the reply arrives as a ForeHeadResultDetailBean.
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/detail")
                .tag(tag)
                .addParams("fid", fid)
                .build(callback);
    }

    @Override
    public void foreHeadDistribution(Context context, String tag, String data, CommonCallback<ForeHeadDistributionBean> callback) {
        // The data string is forwarded as is under the key data; the server's reply becomes a
        // ForeHeadDistributionBean.
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/distribution")
                .tag(tag)
                .addParams("data", data)
                .build(callback);
    }
}
