/*
 * Ties a care video view, which confirms quitting, reports upload success and opens remote control
 * or detail, to a model that saves a care record and loads the care detail by sid.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.function.plan.skin.model.CareDetailDialogBean;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;

public class NursingVideoContract {

    public interface View extends BaseView {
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
         * NursingVideoModelImpl implements this and sends night as type and the four progress
         * values as massage, radio, compact and strength.
         */
        void addCareRecord(Context context, String tag, int night, long startTime, long endTime, int progress, int progress2, int progress3, int progress4, CommonCallback<AddCareRecordBean> callback);
        void careDetailDialog(Context context, String tag, int sid,CommonCallback<CareDetailDialogBean> callback);
    }
}
