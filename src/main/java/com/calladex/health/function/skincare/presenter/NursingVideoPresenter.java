/*
 * Handles the care video page through a model from createModel, which both the upload and the
 * detail request go through. The remote control and close clicks open confirmation dialogs from
 * the view. Choosing cancel on the close dialog removes every scale callback, sends pause and then
 * turn-off, and after 1000 ms asks a still-present view to confirm quitting. An upload that
 * succeeds resets SkinCareTimeHelper, refreshes the skin care home, and then reports the quit
 * upload or opens the detail page.
 */
package com.calladex.health.function.skincare.presenter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.plan.skin.model.CareDetailDialogBean;
import com.calladex.health.function.skincare.model.AddCareRecordBean;
import com.calladex.health.function.skincare.model.NursingVideoContract;
import com.calladex.health.function.skincare.model.NursingVideoModelImpl;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;

/**
 * @className: NursingVideoPresenter
 * @classDescription: 肌肤护理中视频播放页
 */
public class NursingVideoPresenter extends BasePresenter<NursingVideoContract.View, NursingVideoContract.Mode>
        implements View.OnClickListener {

    @Override
    protected NursingVideoContract.Mode createModel() {
        // BasePresenter obtains the model for this presenter from here.
        return new NursingVideoModelImpl();
    }

    @Override
    public void onClick(View v) {
        // This page uses the remote_control id, and any other id apart from close_iv is ignored.
        switch (v.getId()) {
            case R.id.remote_control:
                clickRemoteControl();
                break;
            case R.id.close_iv:
                clickCloseImage();
                break;
            default:
                break;
        }
    }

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
     * Public, so the view can start the same quit confirmation from outside a click.
     */
    public void clickCloseImage() {
        getView().clickCloseImage(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
            }

            @Override
            public void cancel() {
                super.cancel();
                // Callbacks are removed before the commands, so no scale report reaches a listener
                // while the page quits. Pause is queued before turn-off.
                SkinCareScale.INSTANCE.removeAllCallbacks();
                SkinCareScale.INSTANCE.sendCMDToPauseNursing();
                SkinCareScale.INSTANCE.sendCMDToTurnOffDevice();
                // This page waits 1000 ms rather than 2000 ms before confirmQuit, and skips the
                // call when the view has gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().confirmQuit();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 异步上传记录
     */
    public void addCareRecord(Context context, final int type, final long start, long end, int massage, int radio,
                              int compact, int strength, final boolean isRestoreRecord, final boolean isQuit) {
        // All four settings and TAG are passed to the model, which builds and sends the request.
        getModel().addCareRecord(context, TAG, type, start, end, massage, radio, compact, strength, new CommonCallback<AddCareRecordBean>(getView().getContext(), StringUtil.getById(R.string.uploading_data)) {
            @Override
            public void onSuccess(AddCareRecordBean data) {
                // A null body or a restored record stops here, with no timer reset, refresh or
                // navigation.
                if (data == null || isRestoreRecord) {
                    return;
                }
                SkinCareTimeHelper.INSTANCE.onDestroy();
                RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME));
                // A quit upload only calls uploadSuccess. Otherwise the detail page opens only
                // when the status is 1.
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

    private void careDetailDialog(Context context, final int sid) {
        // The model sends the detail request under TAG, and on success the sid is written onto the
        // bean as a decimal string.
        getModel().careDetailDialog(context, TAG, sid, new CommonCallback<CareDetailDialogBean>(getView().getContext(), StringUtil.getById(R.string.uploading_data)) {
            @Override
            public void onSuccess(CareDetailDialogBean data) {
                if (data == null) {
                    return;
                }
                data.sid = sid + "";
            }

        });
    }
}
