/*
 * Saves a new fetal measurement to the server.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class MeasureFetalModelImpl implements MeasureFetalContract.Model {
    @Override
    public void saveFetalData(Context context, String tag, String date, String data, String ctime, CommonCallback<AddFetalDataEntity> callback) {
        // The date argument is posted under the key fetal, while data and ctime keep their own
        // names; the reply arrives as an AddFetalDataEntity.
        OkHttpHelper
                .post(context)
                .host("Health2Fetal/add")
                .tag(tag)
                .addParams("fetal",date)
                .addParams("ctime", ctime)
                .addParams("data", data)
                .build(callback);
    }
}
