/*
 * Handles the custom care video page. Clicks on the remote control or close icon open confirmation
 * dialogs from the view. Choosing cancel on the close dialog sends the turn-off command and asks
 * the view to confirm quitting 2000 ms later. addCareRecord uploads a custom session to
 * Health2Skincare/save. On success it refreshes the skin care home, resets SkinCareTimeHelper, and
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
import com.calladex.health.function.skincare.model.NursingVideoCustomContract;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;

/**
 * @className: NursingVideoCustomPresenter
 * @classDescription: 肌肤护理视频播放页面的驱动
 */
public class NursingVideoCustomPresenter extends BaseModelPresenter<NursingVideoCustomContract.View>
        implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Any view id other than the two handled ones is ignored.
        switch (v.getId()) {
            case R.id.custom_remote_control:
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
     * 异步上传记录--自定义视频播放
     */
    public void addCareRecord(Context context, final int type, final long start, long end, String custom , final boolean isRestoreRecord , final boolean isQuit) {
        // Each value is sent as a string: start and end are the decimal form of the longs, and
        // skin_version is the current scale type joined to an empty string. The request carries
        // TAG like the other calls made by this presenter.
        OkHttpHelper.post(context)
                .host("Health2Skincare/save")
                .tag(TAG)
                .addParams("type", String.valueOf(type))
                .addParams("start", String.valueOf(start))
                .addParams("end", String.valueOf(end))
                .addParams("custom", custom)
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType()+"")
                .build(new CommonCallback<AddCareRecordBean>(getView().getContext(), StringUtil.getById(R.string.uploading_data)) {
                    @Override
                    public void onSuccess(AddCareRecordBean data) {
                        // A null body or a restored record stops here, so a restored upload
                        // triggers no refresh, no timer reset and no navigation.
                        if (data == null || isRestoreRecord) {
                            return;
                        }
                        // The home page is told to refresh before the shared timer helper is
                        // reset.
                        RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME));
                        SkinCareTimeHelper.INSTANCE.onDestroy();
                        // A quit upload only reports success to the view. Otherwise the detail
                        // page opens only when the status is 1, and any other status does nothing
                        // more.
                        if (isQuit) {
                            getView().uploadDataSuccess();
                        } else {
                            if (data.getStatus() == 1) {
                                getView().goToDetail(data.getSid());
                            }
                        }
                    }
                });
    }

    /**
     * 自定义视频播放中--点击遥控跳转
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
     * 自定义视频播放中--点击关闭页面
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
                // Only the turn-off command is sent here, with no pause command and no callback
                // removal.
                SkinCareScale.INSTANCE.sendCMDToTurnOffDevice();
                // A new Handler on the current thread's looper runs confirmQuit 2000 ms after the
                // command is queued.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getView().confirmQuit();
                    }
                }, 2000);
            }
        });
    }

    private void careDetailDialog(Context context, final int sid) {
        // Posts the sid and scale type to the detail endpoint with the same TAG as the upload.
        OkHttpHelper.post(context)
                .host("Health2Skincare/detail")
                .tag(TAG)
                .addParams("sid", String.valueOf(sid))
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType()+"")
                .build(new CommonCallback<CareDetailDialogBean>(getView().getContext(), StringUtil.getById(R.string.uploading_data)) {
                    @Override
                    public void onSuccess(CareDetailDialogBean data) {
                        if (data == null) {
                            return;
                        }
                        // The sid is copied onto the bean as a decimal string, so 42 becomes "42".
                        data.sid = sid + "";
                    }

                });
    }
}
