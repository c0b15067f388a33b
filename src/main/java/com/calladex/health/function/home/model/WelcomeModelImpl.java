/*
 * Fetches the open-screen configuration for WelcomeContract.Model with a single HTTP POST.
 */
package com.calladex.health.function.home.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class WelcomeModelImpl implements WelcomeContract.Model {
    @Override
    public void getOpenScreenConfigure(Context context, String requestTag, CommonCallback<OpenScreenConfigureBean> commonCallback) {
        // Posts to the "Health2Login/startUp" path with singleRequest set and the caller's tag.
        // The void method passes its result only through commonCallback.
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Login/startUp")
                .tag(requestTag)
                .build(commonCallback);
    }
}
