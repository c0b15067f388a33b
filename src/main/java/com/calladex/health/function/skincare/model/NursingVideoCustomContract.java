/*
 * Same view duties as the other video contracts, with uploadDataSuccess in place of uploadSuccess;
 * the model saves a record and loads the care detail by sid.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.function.plan.skin.model.CareDetailDialogBean;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;

public class NursingVideoCustomContract {

    public interface View extends BaseView{
        void startRemoteControlActivity();
        void confirmQuit();
        void finishActivity();
        void uploadDataSuccess();
        void clickRemoteControl(DialogCallBack dialogCallBack);
        void clickCloseImage(DialogCallBack dialogCallBack);
        void goToDetail(int sid);
    }

    public interface Mode{
        /**
         * Record values travel in one String data rather than separate ints, so their format is
         * left to the implementer.
         */
        void addCareRecord(Context context, String tag, int night, long startime, long endtime, String data,CommonCallback<AddCareRecordBean> callback);
        void careDetailDialog(Context context, String tag, int sid,CommonCallback<CareDetailDialogBean> callback);
    }
}
