/*
 * Same video view duties as the other contracts, with a model that saves a record and loads the
 * care detail by sid.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.function.plan.skin.model.CareDetailDialogBean;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;

public class NursingVideoDefaultContract {

    public interface View extends BaseView{
        void startRemoteControlActivity();
        void confirmQuit();
        void finishActivity();
        void uploadSuccess();
        void clickRemoteControl(DialogCallBack dialogCallBack);
        void clickCloseImage(DialogCallBack dialogCallBack);
        void goToDetail(int sid);
    }

    public interface Mode{
        /**
         * Carries four ints named mass, rf, led and ems, the same shape as NursingVideoModelImpl's
         * addCareRecord.
         */
        void addCareRecord(Context context, String tag, int type, long start, long end, int mass, int rf, int led, int ems, CommonCallback<AddCareRecordBean> callback);
        void careDetailDialog(Context context, String tag, int sid,CommonCallback<CareDetailDialogBean> callback);
    }
}
