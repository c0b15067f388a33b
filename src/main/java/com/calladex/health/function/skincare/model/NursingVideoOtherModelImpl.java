/*
 * Saves a care record by first building a shared post with type, start, end, strength and skin
 * version, then adding only the readings that match the care type. Types 4 to 7 each add their own
 * pair or single value and send; for any other type no request is built and the callback is never
 * called.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class NursingVideoOtherModelImpl implements NursingVideoOtherContract.Mode {

    /**
     * Returns the builder unsent so the caller can add more parameters before build; progress goes
     * out under the strength key.
     */
    public PostBuilder getPostBuild(Context context, String tag, int type, long start, long end, int progress){
        return  OkHttpHelper.post(context)
                .host("Health2Skincare/save")
                .tag(tag)
                .addParams("type", String.valueOf(type))
                .addParams("start", String.valueOf(start))
                .addParams("end", String.valueOf(end))
                .addParams("strength", String.valueOf(progress))
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType()+"");
    }

    @Override
    public void addCareRecord(Context context, String tag, int type, long start, long end, int mass, int rf, int led, int ems, int strength, CommonCallback<AddCareRecordBean> callback) {
        PostBuilder postBuilder = getPostBuild(context, tag, type, start, end, strength);

        // 按护理类型附加不同的参数
        switch (type) {
            // Type 4 adds rf and led.
            case 4: {
                postBuilder
                        .addParams("rf", String.valueOf(rf))
                        .addParams("led", String.valueOf(led))
                        .build(callback);
                break;
            }
            case 5: {
                postBuilder
                        .addParams("ems", String.valueOf(ems))
                        .build(callback);
                break;
            }

            case 6: {
                postBuilder
                        .addParams("ems", String.valueOf(ems))
                        .addParams("led", String.valueOf(led))
                        .build(callback);
                break;
            }

            // Here the keys are mass and rf, whereas NursingVideoModelImpl sends the same values
            // as massage and radio.
            case 7: {
                postBuilder
                        .addParams("mass", String.valueOf(mass))
                        .addParams("rf", String.valueOf(rf))
                        .build(callback);
                break;
            }

        }
    }
}
