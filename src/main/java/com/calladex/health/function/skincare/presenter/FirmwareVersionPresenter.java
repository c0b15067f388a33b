/*
 * Drives a firmware update for one of two skin-care devices. It takes the current and newest
 * versions from a bind-info bean or from stored preferences, downloads the update zip over HTTP,
 * then hands the zip to the Nordic DFU service and reports each stage to the view. The isSkin1
 * flag, set in parseGetIntent, picks the device MAC, the display name, the preference keys and the
 * type posted to the server once the update completes. DFU events reach mDfuProgressListener only
 * between initConfigs and onDestroy. isClick and isStartDFUProcess decide how DFU errors are
 * shown.
 */
package com.calladex.health.function.skincare.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.DfuService;
import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.function.skincare.model.FirmwareVersionContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.callback.FileCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class FirmwareVersionPresenter extends BaseModelPresenter<FirmwareVersionContract.View> implements View.OnClickListener{
    /**
     * Set in parseGetIntent to true exactly when the bean's type is 5; every device-specific
     * choice below branches on it.
     */
    private boolean isSkin1 = true;
    /**
     * filePrefix becomes "scale" + type + "_", so with type 5 and newest version 1.2 the zip is
     * named "scale5_1.2.zip" both when downloaded and when looked up on disk.
     */
    private String firmware_version, url,filePrefix="";
    public String newest_version;
    /**
     * Stamped when a download starts; onFinish subtracts it to report the elapsed milliseconds.
     */
    private long timeStart;
    /**
     * Set by the download's onSuccess; startToScaleDFU reads it when isExists is false.
     */
    private File filePath;
    /**
     * When true, the install click skips the download and startToScaleDFU reads the zip from
     * FileConfig.APP_PATH_FILE instead of filePath.
     */
    private boolean isExists;
    public GetBindInfoBean infoBean;
    /**
     * Only isUpdate has an initializer, so isClick starts false; onError ignores every error until
     * the install button sets it.
     */
    boolean isClick,isUpdate = true;
    /**
     * Reset to false at each DFU start and set to true by the first progress event, so onError can
     * tell a failure before any transfer from one during it.
     */
    private boolean isStartDFUProcess = false;
    /**
     * Returned by the DFU starter; handed to the view on back and aborted in onDestroy.
     */
    private DfuServiceController dfuController;

    /**
     * Must run before startToScaleDFU, or the view gets no DFU events; onDestroy unregisters the
     * same listener.
     */
    public void initConfigs(Context context) {
        DfuServiceListenerHelper.registerProgressListener(context, mDfuProgressListener);
    }

    /**
     * With no firmware_version in the bean, versions come from preferences: type 5 reads the
     * version_old_code and version_new_code keys, except in an experience plan, where the newest
     * version and url come from the bean; other types read the version2 keys. In those preference
     * branches the url is left as it was. Otherwise the version, newest version and url all come
     * from the bean.
     */
    public void parseGetIntent(GetBindInfoBean intent) {
        if(intent == null){
            return;
        }

        isSkin1 = intent.getType() == 5;
        if(intent.getFirmware_version() == null) {
            if (intent.getType() ==5) {
                if (intent.isExperiencePlan){
                    firmware_version = SPUtil.get("object", "version_old_code", "", String.class);
                    url = intent.getFirmware().getUrl();
                    newest_version = intent.getFirmware().getNewest_version();
                }else {
                    firmware_version = SPUtil.get("object", "version_old_code", "", String.class);
                    newest_version = SPUtil.get("object", "version_new_code", "", String.class);
                }
            }else {
                firmware_version = SPUtil.get("object", "version2_old_code", "", String.class);
                newest_version = SPUtil.get("object", "version2_new_code", "", String.class);
            }
        }else {
            firmware_version = intent.getFirmware_version();
            newest_version = intent.getFirmware().getNewest_version();
            url = intent.getFirmware().getUrl();
        }

        filePrefix = "scale"+intent.getType()+"_";
        setData();
    }

    /**
     * Pushes the versions and url to the view and resets isExists to false, so the view shows the
     * state in which the file still has to be downloaded.
     */
    private void setData() {
        getView().setVersionView(firmware_version,newest_version,url);
        isExists  = false;
        getView().setViewWithFileIsExists(isExists);
    }

    @Override
    public void onClick(View v) {
        // The install button records the click, then asks the view for permission if the zip is
        // already present, or else starts the network check and download; back passes the
        // controller so the view can deal with a running transfer.
        switch (v.getId()){
            case R.id.firmware_download_new_ll:
                isClick = true;
                if (isExists){
                    getView().checkPermission();
                }else{
                    clickInstallButtonMethod(v.getContext());
                }
                break;
            case R.id.top_left_ib:
                getView().clickBackButton(dfuController);
                break;
        }
    }

    /**
     * Without a network only the error dialog is shown and no download is started.
     */
    private void clickInstallButtonMethod(Context context) {
        if (!NetworkUtils.checkNetwork(context)){
            getView().errorDialog();
        }else{
            //下载固件文件
            downloadFile(context);
            getView().setDownloadViewShow();
        }
    }

    /**
     * Progress is divided by 1000 before it reaches the view, so 2,500,000 bytes become 2500.
     */
    private void downloadFile(Context context) {
        timeStart = System.currentTimeMillis();
        OkHttpHelper.get(context).tag(TAG).url(url).singleRequest(true)
                .build(new FileCallback(filePrefix+newest_version+".zip") {
                    @Override
                    public void onSuccess(File file) {
                        filePath = file;
                    }

                    @Override
                    public void downloadProgress(long total, long sum, float progress, long networkSpeed) {
                        getView().setProgress(total/1000, sum/1000, progress);
                    }

                    @Override
                    public void onFinish() {
                        // After the download ends, the view is asked to check permissions, and the
                        // time since timeStart is reported.
                        getView().checkPermission();
                        long timeEnd = System.currentTimeMillis() - timeStart;
                        getView().downloadFinish(timeEnd);
                    }

                    @Override
                    public void onFailure(FailureBean failureBean) {
                        //失败
                        getView().downloadFailure();
                    }
                });
    }

    /**
     * Unregisters the DFU listener and aborts any transfer still running, so no events reach a
     * destroyed view.
     */
    public void onDestroy(Context context) {
        DfuServiceListenerHelper.unregisterProgressListener(context, mDfuProgressListener);
        if(dfuController!=null) dfuController.abort();
    }
    //检查蓝牙是否正常
    public void checkBluetooth(Context context) {
        // Without Bluetooth support it shows a toast and resets the view. With Bluetooth and
        // location both on it starts DFU. Otherwise a location-off dialog takes precedence, and
        // the Bluetooth dialog appears only when location is already on.
        if (!BluetoothHelper.initialized()) {
            getView().showToast(R.string.bluetooth_support_failed);
            getView().ConnectTimeShowView();
        } else {
            if (BluetoothHelper.getAdapter().isEnabled() && isGPSOpen(context)) {
                startToScaleDFU(context);
                getView().installUpgradeViewShow();
                getView().connectingBeautyInstrument();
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
        // Opens the system location settings; the activity receives the result under request code
        // 1302.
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
        // Location counts as on when either the GPS or the network provider is enabled.
        return gps | network;
    }

    public void startToScaleDFU(Context context) {
        final String selectedDevice =isSkin1 ? BoundDevice.getBeautyScaleMac(): BoundDevice.getBeauty2ScaleMac();
        String filePath;
        // Builds the DFU request for the chosen MAC, naming the device from resources;
        // setForeground runs the DFU service in the foreground, and notifications stay enabled.
        final DfuServiceInitiator starter = new DfuServiceInitiator(selectedDevice)
                .setDeviceName(context.getResources().getString(isSkin1 ? R.string.comper_smart_skin_care: R.string.comper_skin_scale_2))
                .setKeepBond(true)
                .setForceDfu(true)
                .setForeground(true)
                .setDisableNotification(false)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        // A zip already on disk is located by the same prefix-version name the download uses;
        // otherwise the downloaded file is sent.
        if(isExists){
            filePath = new File(FileConfig.APP_PATH_FILE +filePrefix+newest_version+".zip").getAbsolutePath();
        }else
            filePath = this.filePath.getAbsolutePath();
        starter.setZip(filePath);
        // Cleared before start, so any error until the first progress event is treated as a
        // connection-phase error.
        isStartDFUProcess = false;
        dfuController = starter.start(context, DfuService.class);
    }



    public DfuServiceController getController() {
        return dfuController;
    }

    /**
     * Logs each DFU stage and forwards the user-visible ones to the view.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {

        @Override
        public void onDeviceConnecting(final String mac) {
            LogUtil.d("Comper", "DFU-onDeviceConnecting-设备已连接");
            /**正在连接美容仪*/
            getView().connectingBeautyInstrument();
        }

        @Override
        public void onDfuProcessStarting(final String mac) {
            LogUtil.d("Comper", "DFU-onDfuProcessStarting-开始固件升级进程");
            /**开始升级*/
            getView().startUpgrade();
        }


        @Override
        public void onEnablingDfuMode(final String mac) {
            LogUtil.d("Comper", "DFU-onEnablingDfuMode-已启动DFU模式");
        }

        @Override
        public void onFirmwareValidating(final String mac) {
            LogUtil.d("Comper", "DFU-onFirmwareValidating-固件已生效");
        }

        @Override
        public void onDeviceDisconnecting(final String mac) {
            LogUtil.d("Comper", "DFU-onDeviceDisconnecting-设备已断开");
        }

        @Override
        public void onDfuCompleted(final String mac) {
            LogUtil.d("Comper", "DFU-onDfuCompleted-固件升级已完成");
            LogUtil.e("===========================================================================onDfuCompleted");
            // The MAC is reversed with StringUtil before the server is told which device now runs
            // newest_version, posting type "5" or "8" according to isSkin1.
            String rMac = StringUtil.reverseMacAddress(mac);
            OkHttpHelper.post(getView().getContext()).host("Health2Bind/modifyFireware")
                    .addParams("type", isSkin1 ?"5":"8")
                    .addParams("mac", rMac)
                    .addParams("firmware_version", newest_version)
                    .build(new CommonCallback<NormalBean>() {
                        @Override
                        public void onSuccess(NormalBean model) {
                            // On success it stores the new version as the old code, clears the
                            // need-update flag for the main uid, rewrites the cached bind-info
                            // bean, and only then tells the view. If the post fails, none of this
                            // happens here.
                            if (isSkin1) {
                                SPUtil.put("object", "version_old_code", newest_version);
                                UserProfileConfig.INSTANCE.setSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid(),false);
                                GetBindInfoBean infoBean = SPUtil.get("config","bind_info_bean",null,GetBindInfoBean.class);
                                infoBean.setFirmware_version(newest_version);
                                SPUtil.put("config","bind_info_bean",infoBean);
                            }else{
                                SPUtil.put("object", "version2_old_code", newest_version);
                                UserProfileConfig.INSTANCE.setSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid(),false);
                                GetBindInfoBean infoBean = SPUtil.get("config","bind_info_bean2",null,GetBindInfoBean.class);
                                infoBean.setFirmware_version(newest_version);
                                SPUtil.put("config","bind_info_bean2",infoBean);
                            }
                            getView().onDfuCompleted(newest_version);
                        }
                    });
        }

        @Override
        public void onDfuAborted(final String mac) {
            LogUtil.d("Comper", "DFU-onDfuAborted-固件升级被中止");
            /**美容仪升级失败*/
            getView().firmwareUpgradeError();
        }

        @Override
        public void onProgressChanged(final String mac, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            LogUtil.d("Comper", "DFU-onProgressChanged-mac="+mac+" percent="+percent+" speed="+speed+" avgSpeed="+avgSpeed+" currentPart="+currentPart+" partsTotal="+partsTotal);
            // The first progress event marks the transfer as started, which changes how onError
            // treats errors 0x85 and 0x1000.
            isStartDFUProcess = true;	//标记成开始DFU升级
            getView().upgradeProgress(percent,newest_version);
        }

        @Override
        public void onError(final String mac, final int error, final int errorType, final String message) {
            LogUtil.d("Comper", "DFU-onError-mac="+mac+" error="+error+" errorType="+errorType+" message="+message);
            // Errors arriving before the install button was clicked are only logged.
            if(isClick==false)
                return;
            //超时的主动弹框提醒
            switch (error){
                // For error 0x85 or 0x1000 before any progress, a timeout dialog offers a retry
                // that calls startToScaleDFU again, or a cancel that resets the view. The same
                // codes after progress, and any other code, show the upgrade error.
                case 0x85:
                case 0x1000:
                    if(!isStartDFUProcess){
                        /**显示连接美容仪超时弹框*/
                        getView().showConnectTimeOutDialog(new DialogCallBack() {
                            @Override
                            public void commit() {
                                super.commit();
                                startToScaleDFU(getView().getContext());
                            }

                            @Override
                            public void cancel() {
                                super.cancel();
                                getView().ConnectTimeShowView();
                            }
                        });
                    }else{
                        getView().firmwareUpgradeError();
                    }
                    break;
                default:
                    getView().firmwareUpgradeError();
            }
        }
    };
}
