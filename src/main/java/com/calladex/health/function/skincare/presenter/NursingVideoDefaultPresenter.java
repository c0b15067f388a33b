/*
 * Handles the default care video page. Clicks on the remote control or close icon open
 * confirmation dialogs from the view. Choosing cancel on the close dialog removes every scale
 * callback, sends pause and then turn-off to the scale, and asks the view to confirm quitting 2000
 * ms later. addCareRecord uploads the finished session with its massage, radio, compact and
 * strength settings. On success it resets SkinCareTimeHelper, refreshes the skin care home, and
 * then either reports the quit upload or opens the record detail.
 */
package com.calladex.health.function.skincare.presenter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.CareDetailDialogBean;
import com.calladex.health.function.skincare.model.AddCareRecordBean;
import com.calladex.health.function.skincare.model.NursingVideoDefaultContract;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;

/**
 * @className: NursingVideoDefaultPresenter
 * @classDescription: 默认护理视频的Presenter
 */
public class NursingVideoDefaultPresenter extends BaseModelPresenter<NursingVideoDefaultContract.View>
        implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Any view id other than the two handled ones is ignored.
        switch (v.getId()) {
            case R.id.default_remote_control:
                clickRemoteControl();
                break;
            case R.id.close_iv:
                clickCloseImage();
                break;
            default:
                break;
        }
    }

    /**
     * 异步上传记录
     */
    public void addCareRecord(Context context, final int type, final long start, long end, int massage, int radio, int compact, int strength
            , final boolean isRestoreRecord , final boolean isQuit) {
        // All ints and longs are sent as their decimal strings, and skin_version is the current
        // scale type joined to an empty string. The request carries TAG like the detail request.
        OkHttpHelper.post(context)
                .host("Health2Skincare/save")
                .tag(TAG)
                .addParams("type", String.valueOf(type))
                .addParams("start", String.valueOf(start))
                .addParams("end", String.valueOf(end))
                .addParams("massage", String.valueOf(massage))
                .addParams("radio", String.valueOf(radio))
                .addParams("compact", String.valueOf(compact))
                .addParams("strength", String.valueOf(strength))
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType()+"")
                .build(new CommonCallback<AddCareRecordBean>(getView().getContext(), StringUtil.getById(R.string.uploading_data)) {
                    @Override
                    public void onSuccess(AddCareRecordBean data) {
                        // A null body or a restored record stops here, so a restored upload
                        // triggers no timer reset, no refresh and no navigation.
                        if (data == null || isRestoreRecord) {
                            return;
                        }
                        // In this presenter, the timer helper is reset before the home refresh
                        // event is posted.
                        SkinCareTimeHelper.INSTANCE.onDestroy();
                        RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME));
                        // A quit upload only calls uploadSuccess. Otherwise the detail page opens
                        // only when the status is 1, and any other status ends after the refresh.
                        if (isQuit) {
                            getView().uploadSuccess();
                        } else {
                          if (data.getStatus() == 1) {
                            getView().goToDetail(data.getSid());
                          }
                        }
                    }
                });
    }

    /**
     * 默认视频播放中--点击遥控跳转
     */
    private void clickRemoteControl() {
        // Confirming opens the remote control screen, and cancelling only closes the dialog.
        getView().clickRemoteControl(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                getView().startRemoteControlActivity();
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        });
    }

    /**
     * 默认视频播放中--点击关闭页面
     */
    private void clickCloseImage() {
        // In this dialog, cancel is the branch that quits; commit does nothing beyond the base
        // call.
        getView().clickCloseImage(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();

            }

            @Override
            public void cancel() {
                super.cancel();
                // All scale callbacks are removed before the commands, so no report from pause or
                // turn-off reaches any listener. Pause is queued before turn-off.
                SkinCareScale.INSTANCE.removeAllCallbacks();
                SkinCareScale.INSTANCE.sendCMDToPauseNursing();
                SkinCareScale.INSTANCE.sendCMDToTurnOffDevice();
                // A new Handler on the current thread's looper runs confirmQuit 2000 ms after both
                // commands are queued.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getView().confirmQuit();
                    }
                } , 2000);
            }
        });
    }

    private void careDetailDialog(Context context , final int sid) {
        // Posts the sid and scale type to the detail endpoint, tagged with TAG.
        OkHttpHelper.post(context)
                .host("Health2Skincare/detail")
                .tag(TAG)
                .addParams("sid", String.valueOf(sid))
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType()+"")
                .build(new CommonCallback<CareDetailDialogBean>(getView().getContext(), StringUtil.getById(R.string.uploading_data)) {
                    @Override
                    public void onSuccess(CareDetailDialogBean data) {
                        if(data == null){
                            return;
                        }
                        // The sid is copied onto the bean as a decimal string, so 7 becomes "7".
                        data.sid = sid + "";
                    }

                });
    }
}
