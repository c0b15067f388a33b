/*
 * Handles a care video page whose upload goes through a model created in createModel instead of
 * being built here. The remote control and close clicks open confirmation dialogs from the view.
 * Choosing cancel on the close dialog removes every scale callback, sends pause and then turn-off,
 * and after 2000 ms asks a still-present view to confirm quitting. An upload that succeeds resets
 * SkinCareTimeHelper, refreshes the skin care home, and then reports the quit upload or opens the
 * detail page.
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
import com.calladex.health.function.skincare.model.NursingVideoOtherContract;
import com.calladex.health.function.skincare.model.NursingVideoOtherModelImpl;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;

/**
 * @className: NursingVideoOtherPresenter
 */
public class NursingVideoOtherPresenter extends BasePresenter<NursingVideoOtherContract.View, NursingVideoOtherContract.Mode>
    implements View.OnClickListener{
  /**
   * BasePresenter obtains the model for this presenter from here.
   */
  @Override protected NursingVideoOtherContract.Mode createModel() {
    return new NursingVideoOtherModelImpl();
  }

  @Override public void onClick(View view) {
    // Any view id other than the two handled ones is ignored.
    switch (view.getId()){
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
  public void addCareRecord(Context context, final int type, final long start, long end, int massage, int radio , int compact , int strength , int extra
                         , final boolean isRestoreRecord , final boolean isQuit) {
    // The model receives TAG plus every setting, including the extra value that the other video
    // presenters do not send.
    getModel().addCareRecord(context, TAG, type, start, end, massage, radio , compact , strength , extra, new CommonCallback<AddCareRecordBean>(getView().getContext(), StringUtil.getById(R.string.uploading_data)) {
      @Override
      public void onSuccess(AddCareRecordBean data) {
        // A null body or a restored record stops here, with no timer reset, refresh or navigation.
        if (data == null || isRestoreRecord) {
          return;
        }
        SkinCareTimeHelper.INSTANCE.onDestroy();
        RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME));
        // A quit upload only calls uploadSuccess. Otherwise navigation happens only when the
        // status is 1.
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
   * 视频播放中--点击遥控跳转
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
   * 视频播放中--点击关闭页面
   */
  private void clickCloseImage() {
    // Cancel is the quitting branch here; commit does nothing beyond the base call.
    getView().clickCloseImage(new DialogCallBack() {
      @Override
      public void commit() {
        super.commit();

      }

      @Override
      public void cancel() {
        super.cancel();
        // Callbacks are removed first, then pause and turn-off are queued in that order.
        SkinCareScale.INSTANCE.removeAllCallbacks();
        SkinCareScale.INSTANCE.sendCMDToPauseNursing();
        SkinCareScale.INSTANCE.sendCMDToTurnOffDevice();
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // The view is checked after the 2000 ms delay, so nothing is called if it has gone.
            if (getView() != null) {
              getView().confirmQuit();
            }
          }
        } , 2000);
      }
    });
  }

  private void careDetailDialog(Context context , final int sid) {
    // Unlike the upload, this request is built directly rather than through the model, using the
    // same TAG and scale type.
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
                // The sid is copied onto the bean as a decimal string.
                data.sid = sid + "";
              }

            });
  }

}
