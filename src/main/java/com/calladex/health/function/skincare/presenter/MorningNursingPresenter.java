/*
 * Connects to the current skin-care device over Bluetooth, sends it a default three-part care
 * model, and opens the nursing-prepare screen once the device confirms the parts. It also loads
 * the nursing plan list from the server. checkBluetooth leads to startSearching, which registers
 * resultCallBack on the shared SkinCareScale singleton under TAG and connects. The device's MAC
 * report triggers the one-time model send, and each update-success report counts down
 * updateCMDNum. Failures and dialog timeouts show dialogs whose confirm button restarts the
 * search.
 */
package com.calladex.health.function.skincare.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.skincare.model.MorningNursingContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.device.ResultCallBack;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.TimeOutProgressDialog;

public class MorningNursingPresenter extends BaseModelPresenter<MorningNursingContract.MorningNursingView> implements View.OnClickListener, TimeOutProgressDialog.OnTimeOutListener {

    /**
     * Stays -1 until startToNursingActivity sets it to 12; onDestroy skips the disconnect when it
     * is 12.
     */
    private int whereToGo=-1;
    //当前美容仪的MAC地址
    private String mCurDeviceAddress = BoundDevice.getCurrentSkinScaleMac();;
    //美容仪连接回调对象
    private ResultCallBack resultCallBack = new ResultCallBack() {

        @Override
        public void onReceiveCMD(SkinCareCMD resultCMD) {
            // A null command is ignored.
            if (resultCMD == null) {
                return;
            }
            LogUtil.d(TAG, "特征码=" + resultCMD.getType()+"  \nvalue="+resultCMD.getValue()+"  \nCMD="+resultCMD.getCmd());
            int type = resultCMD.getType();
            switch (type) {
                case SkinCareCMD.REPORT_MAC_ADDRESS:
                    getView().dismissConnectingScaleDialog();
                    // Repeated MAC reports send the model only once per search; startSearching
                    // clears the flag.
                    if(!isSendModelCMD){
                        isSendModelCMD = true;
                        getView().showConfigScaleDialog();
                        //发送模块数据给设备
                        sendModelCommadToScale();
                    }
                    break;
                case SkinCareCMD.REPORT_UPDATE_SUCCESS:	//确认配置成功
                    // Starting at 3, three success reports take the count 3, 2, 1, 0, and only at
                    // 0 does the screen move on.
                    updateCMDNum--;
                    LogUtil.d(TAG, "美容方案同步成功-" + updateCMDNum);
                    if(updateCMDNum == 0){
                        skinCareScale.removeCallback(TAG);
                        startToNursingActivity();
                    }
                    break;
                // A reported failure closes the config dialog and offers a retry.
                case SkinCareCMD.REPORT_UPDATE_FAILED:
                    LogUtil.d(TAG, "美容方案同步失败");
                    getView().dismissConfigScaleDialog();
                    showModelSyncFailedDialog();
                    break;
            }
        }
    };

    private int updateCMDNum = 0;
    /**
     * A shared singleton, so callbacks are keyed by TAG and must be removed before this screen
     * goes away.
     */
    private SkinCareScale skinCareScale  = SkinCareScale.INSTANCE;
    private boolean isSendModelCMD = false;
    private boolean isConnectStarted = false;
    /**
     *
     * @param context 上下文
     * @param type 阶段
     */
    public void loadMorningPlan(Context context, int type) {

        // Asks for edition 2 of the plan for the given stage and the current device type. A null
        // result or an empty list leaves the adapter unchanged, although the progress dialog is
        // still dismissed.
        OkHttpHelper.post(context).host("Health2Skincare/nursing")
                .tag(TAG).addParams("edition", "2")
                .addParams("type", String.valueOf(type)).addParams("skin_version", BoundDevice.getCurrSkinScaleType()+"")
                .build(new CommonCallback<Nursing>() {
                    @Override
                    public void onSuccess(Nursing data) {
                        getView().dismissProgressDialog();
                        if(data==null||ListUtil.isEmpty(data.getData()))
                            return;
                        getView().setAdapter(data.getData());
                    }
                });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops replies from reaching a destroyed view. A link this screen
        // opened and did not hand on to the prepare screen is closed; another screen's link stays.
        skinCareScale.removeCallback(TAG);
        if (isConnectStarted && whereToGo != 12) {
            skinCareScale.disconnect();
        }
    }

    private void stopSearching(boolean isAutoDismiss) {
        // Shows the not-found toast only when isAutoDismiss is true.
        if(isAutoDismiss) getView().showToast(R.string.device_not_found);
    }

    /*
     * 开始连接美容仪设备
     */
    private void connectDevice() {
        //注册美容仪命令回调
        skinCareScale.addCallback(TAG,resultCallBack);
        //连接美容仪
        skinCareScale.connect(mCurDeviceAddress);
        // Recorded so that onDestroy knows a link was opened.
        isConnectStarted = true;
    }

    //检查蓝牙是否正常
    public void checkBluetooth(Context context) {
        // Same order of checks as before: no Bluetooth support shows a toast; with Bluetooth and
        // location on, the search starts; otherwise the location dialog takes precedence over the
        // Bluetooth dialog.
        if (!BluetoothHelper.initialized()) {
            getView().showToast(R.string.bluetooth_support_failed);
        } else {
            if (BluetoothHelper.getAdapter().isEnabled() && isGPSOpen(context)) {
                startSearching();
            } else {
                if (!isGPSOpen(context)) {
                    getView().showOpenLocationDialog();
                } else {
                    if (!BluetoothHelper.getAdapter().isEnabled()) {
                        getView().showOpenBluetoothDialog();
                    }
                }
            }
        }
    }

    //开启GPS
    public void toOpenGPSLocation(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings with request code 1302.
        activity.startActivityForResult(intent, 1302);
    }

    //检查GPS是否开启
    public boolean isGPSOpen(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either location provider is enabled.
        return gps | network;
    }

    public void startSearching() {
        // Cleared so that the next MAC report sends the model again.
        isSendModelCMD = false;
        getView().showConnectingScaleDialog();
        connectDevice();
    }

    private void startToNursingActivity() {
        // Detaches and closes the link itself before navigating, then sets whereToGo so onDestroy
        // does not disconnect a second time.
        skinCareScale.removeCallback(TAG);
        skinCareScale.disconnect();
        whereToGo = 12;
        getView().dismissConfigScaleDialog();
        getView().startToNursingPrepareBeginActivity();

    }

    private void sendModelCommadToScale() {
        // The count is set before anything is sent, so no reply can arrive against a stale value.
        // Three model parts use defaults for the current device type, followed by the confirm
        // command.
        updateCMDNum = 3;
        skinCareScale.sendCMDToSetDeviceCareModel("57","01",
                            180f,SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(BoundDevice.getCurrSkinScaleType()));
        skinCareScale.sendCMDToSetDeviceCareModel("58","01",
                360f,SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType()));
        skinCareScale.sendCMDToSetDeviceCareModel("59","01",
                360f,SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART3(BoundDevice.getCurrSkinScaleType()));
        skinCareScale.sendCMDToConfirmConfigFinish();
    }


    @Override
    public void onTimeOut(int what,Dialog dialog) {
        dialog.dismiss();
        switch (what){
            case 10:
                showConnectTimeOutDialog();
                break;
            case 20:
                showModelSyncFailedDialog();
                break;
        }
    }

    private void showModelSyncFailedDialog() {
        stopSearching(false);
        // Confirm restarts the whole search; cancel only closes the dialog.
        getView().showModelSyncFailedDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                startSearching();
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        });
    }

    private void showConnectTimeOutDialog() {
        stopSearching(false);
        // Confirm reconnects from scratch; cancel only closes the dialog.
        getView().showConnectTimeOutDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                startSearching();
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_ib:
                getView().finishActivity();
                break;
        }
    }
}
