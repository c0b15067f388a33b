/*
 * Declares the video view and a model whose single addCareRecord takes strength on top of mass,
 * rf, led and ems.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;

public class NursingVideoOtherContract {

    public interface View extends BaseView{
        void startRemoteControlActivity();
        void confirmQuit();
        void finishActivity();
        void uploadSuccess();
        void clickRemoteControl(DialogCallBack dialogCallBack);
        void clickCloseImage(DialogCallBack dialogCallBack);
        void goToDetail(int sid);
    }

    public interface Mode {
        /**
         * Which of these values are sent depends on type in NursingVideoOtherModelImpl.
         */
        void addCareRecord(Context context, String tag, int type, long start, long end, int mass, int rf, int led, int ems, int strength, CommonCallback<AddCareRecordBean> callback);
    }
}
