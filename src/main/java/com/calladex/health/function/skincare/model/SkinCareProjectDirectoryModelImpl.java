/*
 * Posts the type and source strings to the typeList endpoint and delivers the parsed
 * SkinProjectDirectoryBean to the callback; no other request is made.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

/**
 * <pre>
 *     desc   : 护肤项目列表
 * </pre>
 */

public class SkinCareProjectDirectoryModelImpl implements SkinCareProjectDirectoryContract.Model {
    @Override
    public void getSkinProjectDirectoryData(Context context, String TAG, String type, String source, CommonCallback<SkinProjectDirectoryBean> commonCallback) {
        // Both strings are passed unchanged, with no check for null or empty values.
        OkHttpHelper.post(context)
                .host("Health2Skincare/typeList")
                .tag(TAG)
                .addParams("type", type)
                .addParams("source", source)
                .build(commonCallback);
    }
}
