/*
 * Controls the skin care device from a remote-control screen through the shared SkinCareScale.
 * init registers the reply callback, and sendCMDToSkinCareScale either sends at once, with a
 * 5-second reply timeout, or queues the code and calls connect(). connect() adds a 15-second
 * timeout. A device MAC report counts as connected and releases the queued command. Replies clear
 * currentCMDSending, so a timeout that fires afterwards only dismisses the progress dialog. One
 * Handler holds both timeouts, and onDestroy clears it with the callback.
 */
package com.calladex.health.function.skincare.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.interfaces.RemoteControlView;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.device.ResultCallBack;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD;
import com.calladex.health.lib.utils.AppUtilsKt;
import com.calladex.health.lib.utils.ToastUtil;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

public class RemoteControlPresenter extends BaseModelPresenter<RemoteControlView> {
    public static final int SKINCARE_CONTROLL_PAUSE = 0x0b;
    public static final int SKINCARE_CONTROLL_CONTINUE = 0x0c;
    public static final int SKINCARE_CONTROLL_SKIP = 0x0d;
    /**
     * Sent to the device as sendCMDToNextAndPause(1).
     */
    public static final int SKINCARE_CONTROLL_SKIP_AND_PAUSE = 0x0e;
    public SkinCareScale skinCareScale = SkinCareScale.INSTANCE;
    private String scaleMac = BoundDevice.getCurrentSkinScaleMac();
    private int cmdNeedSendAfterConnected = -1;
    private boolean stopSendCMDToScale = false;
    private boolean lastScaleProcessCMDIsPause = false;
    /**
     * Bound to the looper of the thread that builds the presenter. Both the connect and the reply
     * timeouts are posted here, so removing callbacks cancels both.
     */
    private Handler handler = new Handler();
    /**
     * Set once a successful skip-and-pause reply arrives. After that, further skip-and-pause
     * requests are ignored.
     */
    private boolean hasSentNextAndPauseCmd = false;
    /**
     * Passed to connect() on every connection attempt.
     */
    public boolean needResetConfiguration = false;//是否需要重置设备
    /**
     * 收到美肤仪CMD回复的callBack
     */
    private ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onReceiveCMD(SkinCareCMD skinCareCMD) {
            switch (skinCareCMD.getType()) {
                // The MAC report is treated as "ready": the progress dialog closes and any queued
                // command is sent.
                case SkinCareCMD.REPORT_MAC_ADDRESS: //初始模式执行结果回复
                    getView().dismissProgressDialog();
                    connectSuccess();
                    break;
                case SkinCareCMD.REPORT_CONTROLL_NEXT_PAUSE_RESULT://跳过并暂停结果回复
                    currentCMDSending = -1;
                    // Follows every reply, so a failed reply sets it back to false and allows the
                    // request again.
                    hasSentNextAndPauseCmd = skinCareCMD.isValueSuccess();
                    if (!skinCareCMD.isValueSuccess()) {
                        getView().showEyeModePauseFailedDialog();
                    } else {
                        getView().skipAndPauseSuccess();
                    }
                    break;
                case SkinCareCMD.REPORT_CONTROLL_PROCCESS_RESULT:// 护理过程控制结果回复
                    handleScaleProcessResult(skinCareCMD.getValue());
                    currentCMDSending = -1;
                    break;
                case SkinCareCMD.REPORT_CONTROLL_NURSING_MODEL_RESULT:// 跳过模式结果回复
                    handleScaleSkipModelResult(skinCareCMD.getValue());
                    currentCMDSending = -1;
                    break;
                // Only success acts, by resuming. This reply does not clear currentCMDSending.
                case SkinCareCMD.REPORT_CONTROLL_START_TARGET_RESULT:
                    if (skinCareCMD.isValueSuccess()) {
                        getView().resumeCareProcess();
                    }
                    break;
            }
        }

        @Override
        public void connectFailed() {
            // Drops the queued command so a later successful connection does not send a stale
            // request.
            super.connectFailed();
            cmdNeedSendAfterConnected = -1;
            getView().dismissProgressDialog();
        }
    };
    /**
     * Last command code sent or queued. processTimeout uses it to choose a dialog, and -1 means
     * none.
     */
    private int currentCMDSending = -1;

    public void init() {
        skinCareScale.addCallback(TAG, resultCallBack);
    }

    public void connect() {
        // Checks run in order: no BLE shows a toast, and Bluetooth plus location on starts
        // connecting. Otherwise the location toast comes before the Bluetooth toast. In those
        // failure cases a queued command stays queued.
        if (!BluetoothUtils.isBleSupported()) {
            ToastUtil.show(R.string.bluetooth_support_failed);
        } else if (BluetoothUtils.isBluetoothEnabled()
                && AppUtilsKt.isGPSOpen(getView().getContext())) {
            getView().showProgressDialog(R.string.connecting_scale_skincare);
            skinCareScale.connect(scaleMac, needResetConfiguration);
            // This timeout is cancelled only when a command is sent or on destroy. After a plain
            // connection with nothing queued it still fires, closing the dialog without an error.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getView().dismissProgressDialog();
                    processTimeout();
                }
            }, 15 * 1000);
        } else if (!AppUtilsKt.isGPSOpen(getView().getContext())) {
            ToastUtil.showShort(R.string.please_open_location);
        } else if (!BluetoothHelper.getAdapter().isEnabled()) {
            ToastUtil.showShort(R.string.open_bluetooth);
        }
    }

    private void processTimeout() {
        getView().dismissProgressDialog();
        switch (currentCMDSending) {
            case SKINCARE_CONTROLL_PAUSE:
                getView().pauseErrorDialog();//超时后弹窗提醒
                break;
            case SKINCARE_CONTROLL_CONTINUE:
                getView().continueErrorDialog();
                break;
            case SKINCARE_CONTROLL_SKIP:
                getView().showSkipErrorDialog();
                break;
            case SKINCARE_CONTROLL_SKIP_AND_PAUSE:
                getView().showEyeModePauseFailedDialog();
                break;
            default:
                break;
        }
        // Both are reset so a stale code is neither reported again nor sent on a later connection.
        currentCMDSending = -1;
        cmdNeedSendAfterConnected = -1;
    }

    private void connectSuccess() {
        // 没有待发送的CMD时，该状态仅仅用来作连接状态显示
        if (cmdNeedSendAfterConnected == -1) {
            return;
        }

        // 连接之后发送传入的蓝牙命令
        sendCMDToSkinCareScale(cmdNeedSendAfterConnected);
        getView().dismissProgressDialog();
        cmdNeedSendAfterConnected = -1;
    }

    @Override
    public void onDestroy() {
        skinCareScale.removeCallback(TAG);
        // A null token removes every pending timeout so none runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }


    public void sendCMDToSkinCareScale(int cmdTypeCode) {
        // Set before the checks, so even an ignored request is what a timeout reports.
        currentCMDSending = cmdTypeCode;
        if (cmdTypeCode == SKINCARE_CONTROLL_SKIP_AND_PAUSE && hasSentNextAndPauseCmd) {//跳过并暂停且发送过暂停命令时
            return;
        }
        if (stopSendCMDToScale) {
            stopSendCMDToScale = false;
            cmdNeedSendAfterConnected = -1;
            return;
        }
        // Cancels any earlier timeout, including the connect one, before arming a new reply
        // timeout.
        handler.removeCallbacksAndMessages(null);
        if (skinCareScale.getConnected()) {
            switch (cmdTypeCode) {
                case SKINCARE_CONTROLL_PAUSE:
                    lastScaleProcessCMDIsPause = true;
                    skinCareScale.sendCMDToPauseNursing();
                    break;
                case SKINCARE_CONTROLL_CONTINUE:
                    lastScaleProcessCMDIsPause = false;
                    skinCareScale.sendCMDToResumeNursing();
                    break;
                case SKINCARE_CONTROLL_SKIP:
                    skinCareScale.sendCMDToSwitchModelOfScale();
                    break;
                case SKINCARE_CONTROLL_SKIP_AND_PAUSE: //跳过并暂停
                    skinCareScale.sendCMDToNextAndPause(1);
                    break;
                default:
                    break;
            }
            // Replies do not cancel this, but they set currentCMDSending to -1 (apart from
            // start-target), so a late timeout shows no error dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processTimeout();
                }
            }, 5 * 1000);

        } else {// 记录正在发送的CMD
            cmdNeedSendAfterConnected = cmdTypeCode;
            connect();
        }
    }

    /**
     * 跳过模式结果回复
     *
     * @param result
     */
    private void handleScaleSkipModelResult(String result) {
        getView().dismissProgressDialog();
        // Only the exact texts "成功" and "失败" act; any other value just closes the progress dialog.
        if (TextUtils.equals("成功", result)) {
            getView().clickSkipButton();
        } else if (TextUtils.equals("失败", result)) {
            getView().showSkipErrorDialog();
        }
    }

    /**
     * 护理过程控制结果回复
     *
     * @param result
     */
    private void handleScaleProcessResult(String result) {
        getView().dismissProgressDialog();
        // Decides between pause and continue from the last process command sent, since the reply
        // does not say.
        if (lastScaleProcessCMDIsPause) {
            if (TextUtils.equals("成功", result)) {
                getView().pauseCareProcess();
            } else if (TextUtils.equals("失败", result)) {
                getView().pauseErrorDialog();
            }
        } else {
            if (TextUtils.equals("成功", result)) {
                getView().resumeCareProcess();
            } else if (TextUtils.equals("失败", result)) {
                getView().continueErrorDialog();

            }
        }
    }

}
