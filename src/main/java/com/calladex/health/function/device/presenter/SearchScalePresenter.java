/*
 * Finds, connects to and registers one kind of Bluetooth measuring device with the server, picked
 * by the scale type the view passes to initAllConfigs. initAllConfigs registers the scan and
 * adapter-state callbacks, creates the handler and asks the view to check permissions. After that,
 * checkBluetooth starts a scan once Bluetooth and location are on. The first address found is kept
 * in mCurDeviceAddress, the scan stops and connectDevice attaches the matching device driver. Each
 * driver's callback ends in a bind POST carrying the address and firmware version; on success the
 * device is saved locally and the view opens its success screen. Since stopSearching and onDestroy
 * use the handler directly, initAllConfigs must run first.
 */
package com.calladex.health.function.device.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.health.R;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.model.SearchScaleContract;
import com.calladex.health.function.forehead.model.ForeHeadMeasure;
import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.function.home.presenter.MyHealthPresenter;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.EarThermometerCallback;
import com.calladex.health.lib.bluetooth.device.EarThermometerScale;
import com.calladex.health.lib.bluetooth.device.ForeHeadScale;
import com.calladex.health.lib.bluetooth.device.PreconceptionScale;
import com.calladex.health.lib.bluetooth.device.ResultCallBack;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD;
import com.calladex.health.lib.bluetooth.service.BluetoothScan;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchScalePresenter extends BaseModelPresenter<SearchScaleContract.View> {

    private User masterUser;
    private UserData mUserData;
    private UserTag tag;
    /**
     * Address of the first device found in the current scan; startSearching clears it. While set,
     * later scan results are ignored and turning the adapter back on does not restart the scan.
     */
    private String mCurDeviceAddress;

    /**
     * Guards startSearching and stopSearching, so a scan is started only when none is running and
     * the scanner is stopped only while one is.
     */
    private boolean mSearching;
    private boolean mNeedToBind = true;
    /**
     * Set once a device is found and reset by startSearching; onResume reconnects only while it is
     * true.
     */
    private boolean mFound = false;
    private ForeHeadScale foreHeadScale;
    private SkinCareScale skinCareScale;
    private PreconceptionScale preconceptionScale;
    private EarThermometerScale earThermometerScale;

    /**
     * Chooses the driver in connectDevice, is passed to startScan and controller close, and is
     * handed to the bind-failed dialog; the cases handled are 2, 3, 5, 6 and 8.
     */
    private int scaleType;
    /**
     * Firmware version sent as firmware_version in the bind requests; set by the skin care 0xa4
     * response or reloaded from preferences in the preconception bind.
     */
    private String version;
    /**
     * Created in initBLEConfigs; any message it handles ends the search and reports the device as
     * not found, and stopSearching and bind failures clear its queue.
     */
    private MyHandler handler;

    public void setCurrentUserTag(Context context){
        masterUser = UserConfig.getMaster();
    }

    /**
     * scaleType is stored before initBLEConfigs because the permission check that method ends with
     * can lead to a scan, which reads scaleType.
     */
    public void initAllConfigs(int scaleType){
        this.scaleType = scaleType;
        initBLEConfigs();
    }

    /**
     * onPause pauses the forehead and preconception drivers, so a device that was already found is
     * connected again here.
     */
    public void onResume() {
        if (mFound) {
            connectDevice();
        }
    }

    /**
     * Only the forehead and preconception drivers are paused; the skin care and ear thermometer
     * drivers are not touched here.
     */
    public void onPause() {
        if (foreHeadScale != null) {
            foreHeadScale.onPause();
        }
        if (preconceptionScale != null) {
            preconceptionScale.onPause();
        }
    }

    /**
     * Null-checked, so it can be called before initAllConfigs has created the handler.
     */
    public void clearHandlerMsgs(){
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (foreHeadScale != null) {
            foreHeadScale.removeCallback(TAG);
        }
        if (skinCareScale != null) {
            skinCareScale.onDestroy(TAG);
        }
        if (preconceptionScale != null) {
            preconceptionScale.onDestroy();
        }
        if (earThermometerScale != null) {
            earThermometerScale.onDestroy(TAG);
        }
        BluetoothScan.INSTANCE.removeCallback(TAG);
    }

    /**
     * showDialog is true when the scan ended on its own and false when a device was found or
     * Bluetooth went off. The scanner stop and the dialog happen only while a scan runs, but the
     * handler queue is cleared on every call.
     */
    public void stopSearching(boolean showDialog) {
        if (mSearching) {
            BluetoothScan.INSTANCE.stopScan();
            mSearching = false;
            if(showDialog){
                getView().showUnFoundDialog();
            }
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The scan is stopped quietly before connecting, so that no not-found dialog is shown. mFound
     * lets onResume reconnect after a pause.
     */
    private void found1() {
        stopSearching(false);
        mFound = true;
        connectDevice();
    }

    /**
     * Each case registers its callback before calling connect on mCurDeviceAddress, so events from
     * the connection are received. A scaleType not listed returns without connecting.
     */
    private void connectDevice() {
        switch (scaleType) {
            default:
                return;
            case 3:
                // Forehead thermometer: the arrival of the history list is what starts the server
                // bind.
                foreHeadScale = BluetoothHelper.getForeHeadScale();
                foreHeadScale.addCallback(TAG, new ForeHeadScale.ResultCallBack() {
                    @Override
                    public void onForeHeadMeasureResult(ForeHeadMeasure foreHeadMeasure) {
                        super.onForeHeadMeasureResult(foreHeadMeasure);
                    }

                    @Override
                    public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> historyList) {
                        super.onReceiveHistoryList(historyList);
                        //这里是历史数据
                        SearchScalePresenter.this.onReceiveHistoryList(historyList);
                    }

                    @Override
                    public void onReceiveCMD(String CMD, String featureCode) {
                        super.onReceiveCMD(CMD, featureCode);
                        SearchScalePresenter.this.onReceiveCMD(CMD, featureCode);
                    }

                    @Override
                    public void connectFailed() {
                        getView().showUnFoundDialog();
                    }
                });
                foreHeadScale.connect(mCurDeviceAddress);
                return;
            // Skin care scales take two steps: a 0xa3 response triggers a request for the software
            // version, and the 0xa4 response carries that version. The version is then saved and
            // the bind starts. For example, scaleType 8 saves it under version2_old_code and calls
            // bindSkinCareScale2WithNet, while 2 uses version_old_code and
            // bindSkinCareScaleWithNet.
            case 2:
            case 8:
                skinCareScale = SkinCareScale.INSTANCE;
                skinCareScale.addCallback(TAG, new ResultCallBack() {
                    @Override
                    public void onReceiveCMD(SkinCareCMD stc) {
                        if (stc == null) return;

                        if (stc.getType() == 0xa3) {
                            skinCareScale.sendCMDToReadDeviceSoftwareVersion();
                        } else if (stc.getType() == 0xa4) {
                            version = stc.getValue();
                            if(scaleType == 2){
                                SPUtil.put("object", "version_old_code", version);
                                bindSkinCareScaleWithNet();
                            }else {
                                SPUtil.put("object", "version2_old_code", version);
                                bindSkinCareScale2WithNet();
                            }
                        }
                    }
                });
                skinCareScale.connectDirect(mCurDeviceAddress);
                return;
            case 5:
                // The driver and its callback are set up only on the first connect; later connects
                // reuse them and only call connect again.
                if(preconceptionScale == null){
                    preconceptionScale = BluetoothHelper.getPreconceptionScale();
                    preconceptionScale.setResultCallback(new PreconceptionScale.ResultCallBack() {
                        @Override
                        public void onReceiveVersion() {
                            // Once the version arrives, the device is disconnected and the view is
                            // asked to show the bind dialog. No request is sent from here;
                            // bindPreconceptionScaleWithNet performs the bind.
                            preconceptionScale.disConnect();
                            if(getView() != null){
                                getView().showBindDialog();
                            }
                        }

                        @Override
                        public void connectStatus(boolean isConnect) {
                            // A lost connection stops the search quietly, then shows the not-found
                            // dialog if the view is still attached.
                            if(!isConnect){
                                stopSearching(false);
                                if(getView() == null)return;
                                getView().showUnFoundDialog();
                            }
                        }
                    });
                }
                preconceptionScale.connect(mCurDeviceAddress);
                return;
            case 6:
                // Any of the four device events below sends a bind request, one per event
                // received. Only onReceiveVersion passes the real version; the others send "1.0".
                earThermometerScale = EarThermometerScale.INSTANCE;
                earThermometerScale.addCallback(TAG, new EarThermometerCallback() {
                    @Override
                    public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> arrayList) {
                        bindEarthermometerSuccess("1.0");
                    }

                    @Override
                    public void onSetUnitSuccess(int unit) {
                        bindEarthermometerSuccess("1.0");
                    }

                    @Override
                    public void onReceiveVersion(String version) {
                        bindEarthermometerSuccess(version);
                    }

                    @Override
                    public void onReceiveHistorySize(int size) {
                        bindEarthermometerSuccess("1.0");
                    }

                    @Override
                    public void connectFailed() {
                        if(getView() != null)
                        getView().showUnFoundDialog();
                    }
                });
                earThermometerScale.connect(mCurDeviceAddress);
                return;
        }
    }

    private void initBLEConfigs() {
        BluetoothScan.INSTANCE.addCallback(TAG, new BluetoothScan.Callback() {
            // Empty addresses are skipped. The first non-empty address wins, and later results are
            // ignored until startSearching clears mCurDeviceAddress.
            @Override
            public void found(String deviceName, String address) {
                if (!TextUtils.isEmpty(address)) {
                    if (!TextUtils.isEmpty(mCurDeviceAddress)) return;
                    mCurDeviceAddress = address;
                    found1();
                }
            }

            @Override
            public void onSearchStopped() {
                super.onSearchStopped();
                stopSearching(true);
            }
        });

        BluetoothController.getInstance().setBluetoothCallback(mBluetoothCallback);
        handler = new MyHandler();
        // Runs last, so the scan callback, the adapter callback and the handler all exist before a
        // scan can start.
        getView().checkPermission();
    }

    /**
     * The checks run in order: Bluetooth support, then both radios on (scan), then location off,
     * then Bluetooth off. For example, with Bluetooth and location both off, only the location
     * dialog is shown; the Bluetooth prompt follows on a later call once location is on.
     */
    public void checkBluetooth(Context context) {
        if(!BluetoothHelper.initialized()){
            getView().showToast(R.string.bluetooth_support_failed);
        }else if(BluetoothHelper.getAdapter().isEnabled() && isGPSOpen(context)){
            startSearching();
        }else if(!isGPSOpen(context)){
            getView().showOpenLocationDialog();
        }else if (!BluetoothHelper.getAdapter().isEnabled()){
            if(getView() != null){
                getView().showOpenBluetoothDialog();
            }
        }
    }

    public void toOpenGPSLocation(final Activity activity){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // 1302 is the request code the activity receives back with the result of the settings
        // screen.
        activity.startActivityForResult(intent, 1302);
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled.
     */
    public boolean isGPSOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * Ear thermometer bind: sends type 7 with the MAC as scanned. On a success status it stores
     * the MAC and version and sets DeviceConfig type 6; any other status does nothing.
     */
    private void bindEarthermometerSuccess(final String version){
        PostBuilder builder = OkHttpHelper.post(getView().getContext()).host("Health2Bind/bind").tag(TAG)
                .addParams("type", "7")
                .addParams("mac", mCurDeviceAddress)
                .addParams("firmware_version", version);
        builder.build(new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean model) {
                if(model.getStatus() == NormalBean.STATUS_SUCCESS){
                    BoundDevice.setEarScaleMac(mCurDeviceAddress, version);
                    DeviceConfig.setType(6);
                    if(getView() != null){
                        getView().startBindSuccessActivity(model);
                    }
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                // Shows the server's failure message without ending the flow, so the user stays on
                // the search screen.
                getView().showToast(bean.getMsg());
            }
        });
    }



    /**
     * Does nothing while a scan runs. Otherwise it resets the per-scan state and closes any open
     * connection of this scale type before scanning, so a new find triggers a new connect.
     */
    public void startSearching() {
        if (!mSearching) {
            mCurDeviceAddress = null;
            mSearching = true;
            mNeedToBind = true;
            mFound = false;
            disconnectDevice();
            BluetoothScan.INSTANCE.startScan(scaleType);

        }
    }

    public void disconnectDevice(){
        BluetoothController.getInstance().close(scaleType);
    }

    /**
     * Forehead bind: the list itself is not read, only its arrival triggers the request with type
     * 6. A success stores the MAC and sets DeviceConfig type 3.
     */
    public void onReceiveHistoryList(List<ForeHeadMeasure> historyList) {
        PostBuilder builder = OkHttpHelper.post(getView().getContext()).host("Health2Bind/bind").tag(TAG)
                .addParams("type", "6")
                .addParams("mac", mCurDeviceAddress)
                .addParams("firmware_version", version);
        builder.build(new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean model) {
                if(model.getStatus() == NormalBean.STATUS_SUCCESS){
                    BoundDevice.setForeHeadScaleMac(mCurDeviceAddress);
                    DeviceConfig.setType(3);
                    getView().startBindSuccessActivity(model);
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                getView().showToast(bean.getMsg());
            }
        });

    }

    public void onReceiveCMD(String CMD, String featureCode) {
        Log.i("Comper", "绑定额温-特征码=" + featureCode + "  CMD=" + CMD);

        // "88" is matched exactly and "8B" in either case; a match only adds a second log line.
        if (featureCode.equals("88") || featureCode.equalsIgnoreCase("8B")) {
            Log.i("Comper", "绑定额温-跳转-特征码=" + featureCode + "  CMD=" + CMD);
        }
    }

    /**
     * The MAC is reversed with StringUtil.reverseMacAddress for the request, but stored locally in
     * its scanned order. The request uses type 5, and a success marks this as skin scale type 1.
     */
    public void bindSkinCareScaleWithNet() {
        LogUtil.d("bind_skin_mac_address:" + mCurDeviceAddress);
        String reverseMac = StringUtil.reverseMacAddress(mCurDeviceAddress);
        LogUtil.d("reverseMac:" + reverseMac);

        PostBuilder builder = OkHttpHelper.post(getView().getContext()).host("Health2Bind/bind").tag(TAG)
                .addParams("type", "5")
                .addParams("mac", reverseMac)
                .addParams("firmware_version", version);
        builder.build(new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean model) {
                if(model.getStatus() == NormalBean.STATUS_SUCCESS){
                    BoundDevice.setBeautyScaleMac(mCurDeviceAddress);
                    BoundDevice.setCurrSkinScaleType(1);
                    SPUtil.put("object", "version_old_code", version);
                    GetBindInfoBean bindInfoBean = new GetBindInfoBean();
                    bindInfoBean.setType(5);
                    bindInfoBean.setMac(mCurDeviceAddress);
                    bindInfoBean.setFirmware_version(version);

                    // Dot-separated parts are compared as numbers, falling back to a String
                    // comparison for other formats. For example, "1.10" is newer than "1.9".
                    if(StringUtil.compareVersion(model.new_version, version) > 0){
                        // A newer server version is recorded as the new code, the bind info gets
                        // its download URL, and the update flag for the main user is set.
                        SPUtil.put("object", "version_new_code", model.new_version);
                        bindInfoBean.setFirmware(new GetBindInfoBean.FirmwareBean(model.new_version, model.url));
                        UserProfileConfig.INSTANCE.setSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid(), true);
                    }else {
                        // Otherwise the device's own version is stored as the new code and the
                        // firmware entry has an empty URL, so no update is flagged.
                        SPUtil.put("object", "version_new_code", version);
                        bindInfoBean.setFirmware(new GetBindInfoBean.FirmwareBean(version, ""));
                        UserProfileConfig.INSTANCE.setSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid(), false);
                    }

                    // Saved under bind_info_bean, separate from the bind_info_bean2 that the
                    // second skin scale uses. The server's is_force is copied into the static
                    // MyHealthPresenter.force.
                    SPUtil.put("config", "bind_info_bean", bindInfoBean);
                    MyHealthPresenter.force = model.is_force;
                    getView().startBindSuccessActivity(model);
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                // Pending handler messages are cleared first, so a not-found dialog cannot appear
                // over the bind-failed dialog.
                handler.removeCallbacksAndMessages(null);
                getView().showBindFailedDialog(scaleType);
            }
        });
    }
    /**
     * Follows the same flow as bindSkinCareScaleWithNet, except for type 8, the keys ending in 2,
     * skin scale type 2, bind_info_bean2 and MyHealthPresenter.force2.
     */
    public void bindSkinCareScale2WithNet() {
        LogUtil.d("bind_skin2_mac_address:" + mCurDeviceAddress);
        String reverseMac = StringUtil.reverseMacAddress(mCurDeviceAddress);
        LogUtil.d("reverseMac:" + reverseMac);

        PostBuilder builder = OkHttpHelper.post(getView().getContext()).host("Health2Bind/bind").tag(TAG)
                .addParams("type", "8")
                .addParams("mac", reverseMac)
                .addParams("firmware_version", version);
        builder.build(new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean model) {
                if(model.getStatus() == NormalBean.STATUS_SUCCESS){
                    BoundDevice.setBeauty2ScaleMac(mCurDeviceAddress);
                    BoundDevice.setCurrSkinScaleType(2);
                    SPUtil.put("object", "version2_old_code", version);
                    GetBindInfoBean bindInfoBean = new GetBindInfoBean();
                    bindInfoBean.setType(8);
                    bindInfoBean.setMac(mCurDeviceAddress);
                    bindInfoBean.setFirmware_version(version);
                    if(StringUtil.compareVersion(model.new_version, version) > 0){
                        SPUtil.put("object", "version2_new_code", model.new_version);
                        UserProfileConfig.INSTANCE.setSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid(), true);
                        bindInfoBean.setFirmware(new GetBindInfoBean.FirmwareBean(model.new_version, model.url));
                    }else {
                        UserProfileConfig.INSTANCE.setSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid(), false);
                        SPUtil.put("object", "version2_new_code", version);
                        bindInfoBean.setFirmware(new GetBindInfoBean.FirmwareBean(version, ""));
                    }

                    SPUtil.put("config", "bind_info_bean2", bindInfoBean);
                    MyHealthPresenter.force2 = model.is_force;
                    getView().startBindSuccessActivity(model);
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                handler.removeCallbacksAndMessages(null);
                getView().showBindFailedDialog(scaleType);
            }
        });
    }

    public void bindPreconceptionScaleWithNet(){
        // Returns without a request when no device has been found in this scan.
        if(TextUtils.isEmpty(mCurDeviceAddress)){
            return;
        }
        // The version comes from the BBT_VERSION preference in config, not from the device
        // callback.
        version = SPUtil.get("config", "BBT_VERSION", ",", String.class);
        PostBuilder builder = OkHttpHelper.post(getView().getContext()).host("Health2Bind/bind").tag(TAG)
                .addParams("type", "1")
                .addParams("mac", mCurDeviceAddress)
                .addParams("firmware_version", version);
        builder.build(new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean model) {
                if(model.getStatus() == NormalBean.STATUS_SUCCESS){
                    // Only the MAC is stored on success; unlike the other binds, DeviceConfig type
                    // is not changed.
                    BoundDevice.setPreconceptionScaleMac(mCurDeviceAddress);
                    getView().startBindSuccessActivity(model);
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                handler.removeCallbacksAndMessages(null);
                getView().showBindFailedDialog(scaleType);
            }
        });
    }

    /**
     * Ends the search quietly on any message, then reports the device as not found if the view is
     * still attached.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopSearching(false);
            if(getView() == null)return;
            getView().showUnFoundDialog();
        }
    }

    private BluetoothCallback mBluetoothCallback = new BluetoothCallback() {
        @Override
        public void state(boolean enabled) {
            // When the adapter comes on, the scan restarts only if no device has been picked yet.
            if (enabled) {
                if (TextUtils.isEmpty(mCurDeviceAddress)) {
                    startSearching();
                }
            }else{
                // When the adapter goes off, the scan stops quietly only if no device has been
                // picked. The reopen-Bluetooth prompt appears whenever a view is attached.
                if (TextUtils.isEmpty(mCurDeviceAddress)) {
                    stopSearching(false);
                }
                if(getView() != null){
                    getView().showOpenBluetoothDialog();
                }
            }
        }
    };

}
