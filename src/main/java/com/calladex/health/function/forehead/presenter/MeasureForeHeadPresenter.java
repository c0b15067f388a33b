/*
 * Runs a measurement screen for a Bluetooth forehead or ear thermometer. It checks Bluetooth and
 * location, scans for a device and picks the forehead or ear scale by the advertised name, then
 * connects. Each reading goes either to the enterprise temperature upload or to the personal
 * forehead sync. A 15-second handler check shows a not-found dialog if the chosen scale has not
 * connected by then. `parseGetIntent` and `setCurrentUserTag` must run before readings arrive,
 * because the upload paths read `bean`, `from`, `tag` and `masterUser`. `initAllConfigs` registers
 * the Bluetooth state callback and `checkBluetooth` starts the scan.
 */
package com.calladex.health.function.forehead.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.net.ApiResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean;
import com.calladex.health.function.company_tem.model.BtHomeRetryEvent;
import com.calladex.health.function.company_tem.model.RefreshBTHomeEvent;
import com.calladex.health.function.company_tem.model.ShowNoticeEvent;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.forehead.model.ForeHeadMeasure;
import com.calladex.health.function.forehead.model.ForeHeadUploadRes;
import com.calladex.health.function.forehead.model.MeasureForeHeadContract;
import com.calladex.health.function.forehead.view.ForeheadMainActivity;
import com.calladex.health.function.forehead.view.MeasureForeHeadActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.EarThermometerCallback;
import com.calladex.health.lib.bluetooth.device.EarThermometerScale;
import com.calladex.health.lib.bluetooth.device.ForeHeadScale;
import com.calladex.health.lib.bluetooth.service.BluetoothScan;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.LocationUtils;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MeasureForeHeadPresenter extends BaseModelPresenter<MeasureForeHeadContract.View> implements View.OnClickListener {

    /**
     * Item passed in under the "data" extra. The enterprise upload reads its id, cid and class id,
     * and the retry event carries it back. It stays null until `parseGetIntent` runs.
     */
    private BTHomeItemItemBean bean = null;
    /**
     * When true, an enterprise reading above 37.3 is uploaded instead of triggering the retry
     * path.
     */
    private boolean isSecond = false;
    /**
     * Source screen code from the "from" extra, compared against `FROM_ENTERPRISE` and
     * `INTENT_FROM_FOREHEAD_MAIN`. It stays 0 when the extra is absent.
     */
    private int from;

    public void setSecond(boolean second) {
        isSecond = second;
    }

    /**
     * Starts as the bound forehead MAC. `startSearching` clears it and a scan match replaces it.
     */
    private String mCurDeviceAddress = BoundDevice.getForeHeadScaleMac();

    /**
     * `mSearching` blocks a second concurrent scan. `mFound` lets `onResume` reconnect and makes
     * later scan matches be ignored. `isForehead` selects the scale class and stays true until a
     * scanned name says otherwise.
     */
    private boolean mSearching, mFound = false, isForehead = true;
    private User masterUser;
    private UserTag tag;
    private MyHandler handler;
    /**
     * Latest location fix, null until the first location callback. While null, uploads are sent
     * without latitude and longitude.
     */
    private AMapLocation aMapLocation;

    /**
     * Receives the delayed message from `initHandler`. It checks only the scale type currently
     * selected by `isForehead`, and it does not stop the scan.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isForehead) {
                if (!ForeHeadScale.INSTANCE.isConnected()) {
                    getView().showUnFoundDialog();
                }
            } else {
                if (!EarThermometerScale.INSTANCE.isConnected()) {
                    getView().showUnFoundDialog();
                }
            }

        }
    }


    /**
     * `tag` identifies the user for single-reading sync, while `masterUser` is used for history
     * uploads.
     */
    public void setCurrentUserTag(Context context) {
        tag = TokenConfig.getUserTag();
        UserConfig.getUser(tag);
        masterUser = UserConfig.getMaster();
    }

    public void parseGetIntent(Intent intent) {
        if (null == intent)
            return;
        // If the "from" extra is absent, `from` keeps its previous value.
        if (intent.hasExtra("from")) {
            from = intent.getIntExtra("from", 0);
        }
        bean = (BTHomeItemItemBean) intent.getSerializableExtra("data");
        isSecond = intent.getBooleanExtra("intent_is_second",false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                getView().finishActivity();
                break;
            case R.id.tv_use_help:

                //跳转到帮助
                getView().measureUseHelpDialog();
                break;
        }
    }

    /**
     * The Bluetooth state callback is registered before the permission check, so later on/off
     * changes reach `mBluetoothCallback`.
     */
    public void initAllConfigs() {

        BluetoothController.getInstance().setBluetoothCallback(mBluetoothCallback);

        getView().checkPermission();
    }

    /**
     * Reconnects only once a device has been found. `connectDevice` re-adds the callbacks that
     * `onPause` removed.
     */
    public void onResume() {
        if (mFound) {
            connectDevice();
        }
    }

    /**
     * Only the result callbacks are removed, so readings during a pause do not reach the view. The
     * connection itself is not closed.
     */
    public void onPause() {
        ForeHeadScale.INSTANCE.removeCallback(TAG);
        EarThermometerScale.INSTANCE.removeCallback(TAG);
    }

    @Override
    public void onDestroy() {
        // Clears the pending not-found check first, so it cannot fire after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BluetoothScan.INSTANCE.release();
        ForeHeadScale.INSTANCE.removeCallback(TAG);
        EarThermometerScale.INSTANCE.removeCallback(TAG);
        LocationUtils.INSTANCE.onDestroy();
    }

    /**
     * 停止搜索
     */
    private void stopSearching(boolean success) {
        // Acts only while a scan is marked running, so repeated calls do nothing.
        if (mSearching) {
            BluetoothScan.INSTANCE.stopScan();
            mSearching = false;
        }
    }

    /**
     * 搜索到设备后，连接操作
     */
    private void found1() {
        // `mFound` is set before connecting so any further scan matches return early in `found`.
        BluetoothScan.INSTANCE.stopScan();
        mSearching = false;
        mFound = true;
        connectDevice();
    }

    private void connectDevice() {
        if (isForehead) {
            // In enterprise mode the forehead scale is set to Celsius before connecting.
            if (from == MeasureForeHeadActivity.FROM_ENTERPRISE) {
                ForeHeadScale.INSTANCE.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
            }
            // The callback is added before `connect` so connection events and readings reach this
            // presenter.
            ForeHeadScale.INSTANCE.addCallback(TAG, foreheadCallback);
            ForeHeadScale.INSTANCE.connect(mCurDeviceAddress);
        } else {
            EarThermometerScale.INSTANCE.addCallback(TAG, earCallback);
            EarThermometerScale.INSTANCE.connect(mCurDeviceAddress);
        }
    }

    /**
     * When Bluetooth turns on, a scan starts only if no address is known. When it turns off, a
     * scan is stopped in that same case, and the open-Bluetooth dialog is shown every time.
     */
    private BluetoothCallback mBluetoothCallback = isOpen -> {
        if (isOpen) {
            if (TextUtils.isEmpty(mCurDeviceAddress)) {
                startSearching();
            }
        } else {
            if (TextUtils.isEmpty(mCurDeviceAddress)) {
                stopSearching(false);
            }
            getView().showOpenBluetoothDialog();
        }
    };

    private ForeHeadScale.ResultCallBack foreheadCallback = new ForeHeadScale.ResultCallBack() {
        @Override
        public void onForeHeadMeasureResult(ForeHeadMeasure item) {
            MeasureForeHeadPresenter.this.onForeHeadMeasureResult(item);
        }

        @Override
        public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> list) {
            MeasureForeHeadPresenter.this.onReceiveHistoryList(list);
        }

        @Override
        public void onReceiveCMD(String cmd, String value) {
            // Either value switches the view to measuring mode; only the second is compared
            // case-insensitively. This is the only callback here that checks the view for null.
            if ((value.equals("88") || value.equalsIgnoreCase("8B")) && getView() != null) {
                getView().changeViewToMeasure();
            }
        }

        @Override
        public void onConnectState(boolean state) {
            super.onConnectState(state);
            // A lost connection reopens the not-found dialog.
            if (!state) {
                getView().showUnFoundDialog();
            }
        }

        @Override
        public void connectFailed() {
        }
    };

    /**
     * Mirrors the forehead callbacks: live and history readings share the same handlers, and a
     * disconnect shows the not-found dialog.
     */
    private EarThermometerCallback earCallback = new EarThermometerCallback() {
        @Override
        public void onReceiveRealtimeResult(ForeHeadMeasure item) {
            MeasureForeHeadPresenter.this.onForeHeadMeasureResult(item);
        }

        @Override
        public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> list) {
            MeasureForeHeadPresenter.this.onReceiveHistoryList(list);
        }

        @Override
        public void onNotified() {
            getView().changeViewToMeasure();
        }

        @Override
        public void onConnect() {
            ToastUtil.show(R.string.connect_scale_success);
        }

        @Override
        public void onDisconnect() {
            getView().showUnFoundDialog();
        }

        @Override
        public void connectFailed() {
        }
    };
    /**
     * Set while a 1500 ms retry is pending, so further high readings during the wait do not
     * schedule a second retry.
     */
    private boolean isRunning =false;

    /**
     * Shows the reading first, then branches. Enterprise readings are either retried or uploaded
     * to the enterprise service, and other readings are synced for the current user tag. Example:
     * "37.5" on a first attempt in enterprise mode schedules the retry; 37.3 exactly is uploaded
     * because the comparison is strict.
     */
    public void onForeHeadMeasureResult(ForeHeadMeasure item) {
        getView().setTemperatureValue(item);
        if (from == MeasureForeHeadActivity.FROM_ENTERPRISE) {
            if (Double.valueOf(item.centigrade) > 37.3 && !isSecond){


                if (isRunning) return;
                isRunning=true;
                // `handler` comes from `initHandler`, which runs when a scan starts. The 1500 ms
                // wait keeps the value on screen before the retry event is posted and the activity
                // closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //进行强制延时
                        isRunning=false;

                        RxBus.INSTANCE.post(new BtHomeRetryEvent(bean));
                        getView().finishActivity();

                    }
                },1500);
            }else {
                //体温上传
                RxSubscriber<ApiResponse<BTHomeItemItemBean>> subscriber = ServiceGenerator.INSTANCE.getBtemApiService()
                        .btem_add(item.centigrade, bean.getId(), bean.getCid(), bean.getClass_id())
                        .compose(RxHelper.INSTANCE.handleResult())
                        .subscribeWith(new RxSubscriber<ApiResponse<BTHomeItemItemBean>>(getView().getContext()) {
                            @Override
                            protected void _onNext(ApiResponse<BTHomeItemItemBean> value) {
                                // An error code of 200 posts a refresh with the returned item, and
                                // status 2 additionally posts `ShowNoticeEvent`. Any other code
                                // shows the server message. The activity finishes in both cases.
                                if (value.getError() == 200) {
                                    RxBus.INSTANCE.post(new RefreshBTHomeEvent(value.getData()));
                                    if (value.getData().getStatus() == 1) {

                                    } else if (value.getData().getStatus() == 2) {
                                        RxBus.INSTANCE.post(new ShowNoticeEvent());
                                    }

                                } else {
                                    ToastUtil.show(value.getMsg());
                                }
                                getView().finishActivity();
                            }

                        });
                getView().addSubscription(subscriber);



            }
        } else {
            // The reading is marked as distributed and wrapped in a one-element list because the
            // sync call takes a list.
            item.setDistributeType(ForeHeadMeasure.DISTRIBUTE_TYPE_DONE);
            List<ForeHeadMeasure> list = new ArrayList<>(1);
            list.add(item);
            CommonCallback<ForeHeadUploadRes> callback = new CommonCallback<ForeHeadUploadRes>() {
                @Override
                public void onSuccess(ForeHeadUploadRes response) {
                    // Only status 1 records the statistic, reopens the forehead main screen
                    // (unless the user came from it) and closes. Any other status leaves the
                    // screen open.
                    if (response.status == 1) {
                        StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_Temp_Measure());
                        getView().setTemperatureValue(item);
                        if (from != MeasureForeHeadActivity.INTENT_FROM_FOREHEAD_MAIN) {
                            Intent intent = new Intent(getView().getContext(), ForeheadMainActivity.class);
                            getView().getContext().startActivity(intent);
                        }

                        getView().finishActivity();
                    }
                }
            };
            // Coordinates are sent as strings built by concatenation when a fix exists.
            if (aMapLocation != null) {
                DataManager.syncForeHeadData(getView().getContext(), TAG, tag.getMaster(), tag.getUid(), list, aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "", callback);
            } else {
                DataManager.syncForeHeadData(getView().getContext(), TAG, tag.getMaster(), tag.getUid(), list, callback);
            }
        }

    }

    /**
     * Skips null or empty lists and enterprise mode. Stored device history is uploaded under the
     * master user rather than the current tag, and the server message is shown in a toast.
     */
    public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> list) {
        if (list == null || list.size() == 0) return;
        if (from == MeasureForeHeadActivity.FROM_ENTERPRISE) return;
        LogUtil.d("Comper", "额温计-历史数据=" + list.toString());
        CommonCallback<ForeHeadUploadRes> callback = new CommonCallback<ForeHeadUploadRes>() {
            @Override
            public void onSuccess(ForeHeadUploadRes response) {
                ToastUtil.show(String.format(StringUtil.getById(R.string.forehead_tem_history_upload), response.msg));
            }
        };
        if (aMapLocation != null) {
            DataManager.syncForeHeadData(getView().getContext(), TAG, masterUser.getMaster(), masterUser.getUid(), list, aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "", callback);
        } else {
            DataManager.syncForeHeadData(getView().getContext(), TAG, masterUser.getMaster(), masterUser.getUid(), list, callback);
        }


    }

    /**
     * Scanning and location tracking start only when Bluetooth and at least one location provider
     * are both on. If both are off, only the location dialog is shown, because that branch is
     * checked first.
     */
    public void checkBluetooth(Context context) {
        if (!BluetoothHelper.initialized()) {
            getView().showToast(R.string.bluetooth_support_failed);
        } else {
            boolean isGPSOpen = isGPSOpen(context);
            if (BluetoothHelper.getAdapter().isEnabled() && isGPSOpen) {
                startSearching();
                LocationUtils.INSTANCE.init(context, new Function1<AMapLocation, Unit>() {
                    @Override
                    public Unit invoke(AMapLocation aMapLocation) {
                        MeasureForeHeadPresenter.this.aMapLocation = aMapLocation;
                        return null;
                    }
                });
            } else if (!isGPSOpen) {
                getView().showOpenLocationDialog();
            } else if (!BluetoothHelper.getAdapter().isEnabled()) {
                getView().showOpenBluetoothDialog();
            }
        }
    }

    public void toOpenGPSLocation(Activity activity) {
        //进入到GPS设置
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 1302 lets the calling activity recognise the return from location settings.
        activity.startActivityForResult(intent, 1302);
    }

    /**
     * Location counts as open if either the GPS or the network provider is enabled.
     */
    public boolean isGPSOpen(Context context) {
        //判断是否开启定位
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGpsProvider || isNetWorkProvider) {
            return true;
        }
        return false;
    }

    /**
     * Each search reuses one handler, drops any earlier check and schedules the not-found check
     * 15 000 ms later.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new MyHandler();
        }
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 15000L);
    }

    /**
     * Does nothing while a scan is running. Otherwise it clears the stored address so a fresh
     * device is chosen, arms the 15-second check, resets `mFound` and registers the scan callback
     * under `TAG`.
     */
    public void startSearching() {
        if (!mSearching) {
            mCurDeviceAddress = null;
            mSearching = true;
            initHandler();
            mFound = false;
            BluetoothScan.INSTANCE.addCallback(TAG, new BluetoothScan.Callback() {
                @Override
                public void found(@Nullable String name, @Nullable String mac) {
                    // Only the first match is used; later matches return here.
                    if (mFound) return;
                    LogUtil.d("found :" + name + "-" + mac);
                    mCurDeviceAddress = mac;
                    // A name containing "Comper IR-FT" selects the forehead scale, and any other
                    // name selects the ear thermometer.
                    isForehead = name.contains("Comper IR-FT");
                    found1();
                }

                @Override
                public void onSearchStopped() {
                    super.onSearchStopped();
                    // When the scan ends on its own, this clears `mSearching`, so `startSearching`
                    // can run again.
                    stopSearching(!mFound);
                }
            });
            BluetoothScan.INSTANCE.startScan(7);
        }
    }

    /**
     * Both scales are disconnected, whichever one was in use.
     */
    public void disconnectDevice() {
        ForeHeadScale.INSTANCE.disConnect();
        EarThermometerScale.INSTANCE.disConnect();
    }

}
