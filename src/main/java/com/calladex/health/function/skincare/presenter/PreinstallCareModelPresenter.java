/*
 * Runs a preset skin-care mode screen. It turns the view's taps and picker results into a strength
 * code and a time in seconds, pushes them to the bound skin-care device over Bluetooth, and moves
 * the view between dialogs as device reports arrive. The work runs in two rounds that share the
 * isUpdateModelFinish flag and the callback registered on the SkinCareScale singleton. The first
 * connection writes the mode and waits for the update acknowledgement. After
 * turnOnTheSkinCareScale, a second connection sends the turn-on command and opens the nursing
 * video page. Timeouts and failure reports end in retry or disconnect-and-finish dialogs, and the
 * skin-care item list is loaded over HTTP.
 */
package com.calladex.health.function.skincare.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.model.PreinstallCareModelContract;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.model.SkinProjectDirectoryBean;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.device.ResultCallBack;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.SkinCareStrengthPickerDialog;
import com.calladex.health.widget.SkinCareTimePickerDialog;
import com.calladex.health.widget.TimeOutProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class PreinstallCareModelPresenter extends BaseModelPresenter<PreinstallCareModelContract.View>  implements View.OnClickListener,
    SkinCareStrengthPickerDialog.OnStrengthSelectedListener,SkinCareTimePickerDialog.OnNursingTimePickedListener,
        TimeOutProgressDialog.OnTimeOutListener{
    private  static int whereToGo= -1;
    /**
     * Strength code sent to the device; "01" matches picker index 0 and is the start value.
     */
    private String careModelStrength="01";
    /**
     * Care time in seconds; it starts at 5 minutes, so 300.
     */
    private int careModelTime=calculateModelTime(5);
    /**
     * Stays -1 until initBLEConfigs; any value other than 5, 6 or 7 keeps the default part 2 list
     * in sendModelCommadToScale.
     */
    private int careModelType=-1;//护肤模式的类型

    /**
     * Captured when the presenter is built; connectDevice always connects to this address.
     */
    private String mCurDeviceAddress = BoundDevice.getCurrentSkinScaleMac();
    private SkinCareScale skinCareScale = SkinCareScale.INSTANCE;
    private Handler handler = new Handler();
    @Override
    public void onClick(View v) {
        // The start button does not connect here; it only hands off to the view's permission
        // check.
        switch (v.getId()){
            case R.id.tv_nursing_detail_strength:
                getView().showStrengthPickerDialog(v);
                break;
            case R.id.tv_nursing_detail_time:
                getView().showCareTimePickerDialog(v);
                break;
            case R.id.tv_start_nursing:
                getView().checkPermission();
                break;
            case R.id.left_return_icon:
                getView().finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 根据选中的力度序号设置护肤力度
     * @param strengthIndex
     */
    private void calculateModelStrength(int strengthIndex){
        // Picker order differs from code order: index 0 gives "01", 1 gives "00" and 2 gives "02";
        // any other index leaves the previous code in place.
        switch (strengthIndex){
            case 0:
                careModelStrength="01";
                break;
            case 1:
                careModelStrength="00";
                break;
            case 2:
                careModelStrength="02";
                break;
        }
    }

    @Override
    public void onStrengthPicked(int position, List<String> content) {
        // A null or empty list is ignored, so neither the label nor the code changes; position is
        // taken to be inside the list.
        if(content== null || content.size() == 0){
            return;
        }
        getView().setSkinCareStrength(content.get(position));
        calculateModelStrength(position);
    }

    @Override
    public void onNursingTimeSelected(int position, List<String> content) {
        if(content== null || content.size() == 0){
            return;
        }
        // The picked text must be a whole number of minutes, e.g. "10" shows 10 and stores 600
        // seconds; non-numeric text throws NumberFormatException.
        getView().setSkinCareTimeLength(Integer.parseInt(content.get(position)));
        careModelTime=calculateModelTime(Integer.parseInt(content.get(position)));
    }

    @Override
    public void onDestroy(){
        // Drops the listener registered under TAG so device reports stop reaching this presenter.
        skinCareScale.removeCallback(TAG);
    }

    /**
     * 连接设备相关接口，蓝牙库操作
     */
    private void connectDevice(){
        // The callback is added before connect so reports raised by the new connection reach
        // callBack; the disabled start button blocks a second connect while this one runs.
        skinCareScale.addCallback(TAG,callBack);//添加回调
        skinCareScale.connect(mCurDeviceAddress);//连接设备
        getView().setStartButtonClickable(false);//禁用开始按钮
    }

    /**
     * 进入页面时初始化BLE配置
     * @param careModelType
     */
    public void initBLEConfigs(int careModelType) {
        // Only stores the type; it decides which parameter list sendModelCommadToScale sends.
        this.careModelType=careModelType;
    }


    /**
     * 点击连接时，判断该手机是否支持蓝牙
     * @param ctx
     */
    public void checkBluetooth(Context ctx){
        //调用库中BluetoothHelper方法
        if (!BluetoothHelper.initialized()) {
            getView().showToast(R.string.bluetooth_support_failed);
        } else if (!(BluetoothHelper.getAdapter().isEnabled() && isGPSOpen(ctx))) {
            // Location is checked first, so with both location and Bluetooth off only the location
            // dialog is shown.
            if (!isGPSOpen(ctx)) {
                getView().showOpenLocationDialog();

            } else if (!BluetoothHelper.getAdapter().isEnabled()) {
                getView().showOpenBluetoothDialog();
            }
        } else {
            // Connecting starts only when an adapter exists, it is enabled and location is on.
            startSearching();
        }
    }

    /**
     * 进入GPS设置页面
     * @param activity
     */
    public void toOpenGPSLocation(Activity activity){
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result returns to the activity's onActivityResult under request code 1302.
        activity.startActivityForResult(intent, 1302);
    }

    /**
     * 系统层判断GPS是否打开
     * @param ctx
     * @return
     */
    public boolean isGPSOpen(Context ctx) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context
                .LOCATION_SERVICE);
        boolean isOpenGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isOpenNetWork = locationManager.isProviderEnabled(LocationManager
                .NETWORK_PROVIDER);
        // Either the GPS or the network provider being on counts as location enabled.
        return isOpenGPS || isOpenNetWork;
    }

    public void startSearching() {
        getView().showConnectingScaleDialog();
        connectDevice();
    }

    private void showModelSyncFailedDialog(){
        /**
         * 模式同步失败，可重新连接或退出
         */
        getView().showModelSyncFailedDialog(new DialogCallBack(){
            @Override
            /**
             * 重新连接
             */
            public void commit() {
                super.commit();
                // Retry runs the whole connect flow again, including the connecting dialog.
                startSearching();
            }
            @Override
            public void cancel() {
                super.cancel();
                disConnectAndFinish();
            }
        });
    }

    private ResultCallBack callBack = new ResultCallBack() {

        @Override
        public void connectFailed() {
            super.connectFailed();
            // A failed connection goes straight to the timeout dialog, whose only button
            // disconnects and closes the page.
            showConnectTimeOutDialog();
        }

        @Override
        public void onReceiveCMD(final SkinCareCMD cmd) {

            if(cmd == null) return;

            LogUtil.i("Demo美容仪", "特征码="+Integer.toHexString(cmd.getType())+"  value="+cmd.getValue()+"  CMD="+cmd.getCmd());

            switch (cmd.getType()){

                // Each acknowledgement counts one command down; sendModelCommadToScale sets the
                // count to 1, so the first success ends the first round: the flag is set for the
                // turn-on round, the device is disconnected and the view starts its countdown.
                case SkinCareCMD.REPORT_UPDATE_SUCCESS://更新模式成功---送出一个CMD就代表更新一次，那么就减一次；
                    updateCMDNum--;
                    if(updateCMDNum == 0){
                        whereToGo=12;
                        isUpdateModelFinish=true;
                        getView().dismissConfigScaleDialog();
                        getView(). dismissModelSyncFailedDialog();
                        //断开蓝牙
                        skinCareScale.disconnect();
                        skinCareScale.removeCallback(callBack);
                        getView().startToCountDown();
                    }
                    break;
                case SkinCareCMD.REPORT_TURN_ON_RESULT://确定配置完毕
                    // The listener is removed before leaving so later reports do not act on this
                    // page; time goes out in minutes (300 seconds gives 5) and strength as a
                    // number ("01" gives 1).
                    skinCareScale.removeCallback(TAG);
                    getView().dismissTurnOnScaleDialog();
                    getView().startToNursingVideoDefaultActivity(careModelTime/60,Integer.parseInt(careModelStrength));
                    break;
                case SkinCareCMD.REPORT_MAC_ADDRESS://连接设备成功
                    // The same MAC report ends both kinds of connection, and the flag picks the
                    // round: false writes the mode, true turns the device on.
                    if(!isUpdateModelFinish){
                        getView().dismissConnectingScaleDialog();
                        sendModelCommadToScale();
                    }else{
                        // The turn-on command waits one second after the connection report.
                        // Resetting the flag there makes a later connection write the mode again.
                        // The view is checked because it may be gone when the task runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isUpdateModelFinish =false;
                                SkinCareTimeHelper.INSTANCE.finishLast();
                                if (getView() != null) {
                                    getView().dismissConnectingScaleDialog();
                                    getView().showTurnOnScaleDialog();
                                }

                                skinCareScale.sendCMDToTurnOnDevice();
                            }
                        }, 1000);
                    }
                    break;
                case SkinCareCMD.REPORT_UPDATE_FAILED://模式同步失败
                    showModelSyncFailedDialog();
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * 点击手动打开设备
     */
    public void turnOnTheSkinCareScale() {
        // Setting the flag before reconnecting makes the next MAC report send the turn-on command
        // instead of the mode.
        isUpdateModelFinish = true;
        getView().showConnectingScaleDialog();
        checkBluetooth(getView().getContext());
    }

    @Override
    public void onTimeOut(int action, Dialog dialog) {
        dialog.dismiss();
        // Each known action code opens its own failure dialog; any other code only dismisses the
        // timed-out dialog.
        switch (action) {
            case 30:
                showTurnOnScaleDialog();
                break;
            case 20:
                showModelSyncFailedDialog();
                break;
            case 10:
                showConnectTimeOutDialog();
                break;

        }
    }

    private void showTurnOnScaleDialog() {
        getView().showTurnOnScaleFailedDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                // Confirming skips the device's turn-on reply and opens the video page with the
                // current time and strength.
                getView().startToNursingVideoDefaultActivity(careModelTime/60,Integer.parseInt(careModelStrength));
            }
            @Override
            public void cancel() {
                super.cancel();
                disConnectAndFinish();
            }
        });
    }

    private void showConnectTimeOutDialog() {
        getView().showConnectTimeOutDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                disConnectAndFinish();
            }

        });
    }


    /**
     * 结束当前页面
     */
    private void disConnectAndFinish(){
        skinCareScale.disconnect();
        getView().finishActivity();
    }

    /**
     * 型号设置
     * 发送改变护肤时间和护肤力度的CMD给美容仪，使其转换档位
     */
    private int updateCMDNum=0;
    /**
     * False while the mode still has to be written; true once it has been acknowledged or the user
     * asks to turn the device on.
     */
    private boolean isUpdateModelFinish =false;
    private void sendModelCommadToScale(){
        getView().showConfigScaleDialog();
        // One acknowledgement is expected per write, and the count is reset on every call, retries
        // included.
        updateCMDNum =1;
        ArrayList<Integer> currentMODEL_DEFAULTPart2 =SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType());
        // Types 4 to 7 each log a statistics event. Type 4 and any unlisted type keep the default
        // part 2 list, while 5, 6 and 7 swap in another list.
        switch (careModelType){
            case 4:
                currentMODEL_DEFAULTPart2 =SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType());
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareWR());
                break;
            case 5:
                currentMODEL_DEFAULTPart2 =SkinCareScale.INSTANCE.getMODEL_PREINSTALL_SHARPFACE();
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareTB());
                break;
            case 6:
                currentMODEL_DEFAULTPart2 =SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART3(BoundDevice.getCurrSkinScaleType());
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareRB());
                break;
            case 7:
                currentMODEL_DEFAULTPart2 =SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(BoundDevice.getCurrSkinScaleType());
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareWA());
                break;
        }

        // The mode write carries the time in seconds, e.g. 300 for 5 minutes, and the confirm
        // command follows at once.
        skinCareScale.sendCMDToSetDeviceCareModel("57", careModelStrength, careModelTime, currentMODEL_DEFAULTPart2);
        skinCareScale.sendCMDToConfirmConfigFinish();
    }

    /**
     * 获取网络数据
     * @param ctx
     */
    public void loadSkinCareListDataFromNet(Context ctx){
        PostBuilder postBuilder= OkHttpHelper.post(ctx)
                .host("Health2Skincare/typeList")
                .tag(TAG)
                .addParams("type", String.valueOf(0))
                .addParams("source", String.valueOf(2))
                .addParams("skin_version",""+BoundDevice.getCurrSkinScaleType());

        // The response reaches the view only when it and its data list are non-empty; otherwise
        // nothing is shown and no error is raised here.
        postBuilder.build(new CommonCallback<SkinProjectDirectoryBean>(getView().getContext()) {
            @Override
            public void onSuccess(SkinProjectDirectoryBean response) {
                if (null == response) {
                    return;
                }
                if (ListUtil.isEmpty(response.getData())) {
                    return;
                }
                getView().getDataSuccess(response.getData());
            }
        });
    }

    /**
     * 将护肤时间由分钟换算为秒
     * @param timeLength
     */
    private int calculateModelTime(int timeLength){
        // Minutes to seconds, e.g. 5 gives 300.
        return timeLength*60;
    }


    /**
     * @param currentRecentStrength
     * @return
     */
    public int getStrengthIndex(int currentRecentStrength){
        // Reverses calculateModelStrength on the parsed code: 1 gives index 0, 0 gives 1 and 2
        // gives 2; any other value falls back to index 0.
        int strengthIndex =0;
        switch (currentRecentStrength){
            case 0:
                strengthIndex =1;
                break;
            case 2:
                strengthIndex =2;
                break;
        }
        return strengthIndex;

    }
}
