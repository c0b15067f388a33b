/*
 * Uploads one fetal-movement counting session and returns its details.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class FetalMoveModelImpl implements FetalMoveContract.Model {
    @Override
    public void toResultPage(Context context, String tag, int during, int times, long ctime, CommonCallback<NiceHealthDetailsMod> callback) {
        // The numbers are turned into strings because parameters are string-valued, e.g. times 12
        // and during 3600 become "12" and "3600".
        OkHttpHelper.post(context)
                .host("Health2Fetalmove/add")
                .tag(tag)
                .addParams("ctime",String.valueOf(ctime))
                .addParams("times",String.valueOf(times))
                .addParams("during",String .valueOf(during))
                .build(callback);
    }
}
