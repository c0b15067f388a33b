/*
 * Saves the user's expected delivery date on the server.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class CalculationBirthDayImpl implements CalculationBirthDayContract.Model {

    @Override
    public void requestModifyBabyBirthday(Context context,String tag,String expectedDate, CommonCallback<String> callback) {
        // Posts expectedDate as expected_date to Health2User/expectedSave with singleRequest set;
        // PerfectInformationImpl sends the same request.
        OkHttpHelper
                .post(context)
                .singleRequest(true)
                .host("Health2User/expectedSave")
                .tag(tag)
                .addParams("expected_date", expectedDate)
                .build(callback);
    }
}
