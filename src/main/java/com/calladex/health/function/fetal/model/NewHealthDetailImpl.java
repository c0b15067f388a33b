/*
 * Its requestData method has an empty body, so no request is sent and callback never runs.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class NewHealthDetailImpl implements NewHealthDetailContract.Model {
    @Override
    public void requestData(Context context, String tag, CommonCallback<NewTemperatureDetailMod> callback) {

    }
}
