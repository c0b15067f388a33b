/*
 * Runs a screen that finds a Bluetooth weight or body-fat scale, shows its live reading and binds
 * it to the account through a server request. Each onResume checks location permission, then the
 * Bluetooth state, then starts a scan through the shared BluetoothScan singleton. The first
 * address found stops the scan and connects through a device object from BluetoothHelper. Incoming
 * frames become live and stable weights passed to mCallBack, and a stable weight fills mAnswer and
 * opens the bind dialog. Confirming posts the bind request; on success the MAC and unit are saved,
 * the reading is uploaded and BindSuccessActivity opens, and its result closes this screen.
 */
package com.calladex.health.function.device.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.login.model.FinishInputWeightBean;
import com.calladex.health.function.weight.bean.AddCurrentweightBean;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseTopActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.callback.GattCallback;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.BaseDevice;
import com.calladex.health.lib.bluetooth.device.BodyFat.BodyFatUtils;
import com.calladex.health.lib.bluetooth.device.BodyFatScale;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.bluetooth.service.BluetoothScan;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;

import java.util.ArrayList;

public class SearchAndBindActivity extends BaseTopActivity {

    /**
     * Stable reading converted to the display unit. Empty means no stable reading yet, which
     * state() uses to decide whether to ask again to open Bluetooth after a device was chosen.
     */
    private String mAnswer;
    /**
     * Raw stable weight string as the device reported it, before unit conversion; it is uploaded
     * after a successful bind.
     */
    private String bodyWeight;
    /**
     * Display unit code. It starts from UnitConfig with jin mapped to kg, is then overwritten by
     * the unit the scale reports in checkUnit, and is saved back to UnitConfig on bind.
     */
    private int mCurUnit;

    private DialogTwoButton mOpenBluetoothDialog;
    private DialogTwoButton mUnFoundDialog;
    private DialogTwoButton mBindDialog;
    private DialogTwoButton dialog_permission;

    private DialogTwoButton mNetworkDialog;

    private DialogTwoButton mBindByOtherDialog;

    private BluetoothScan mBluetoothScan;

    /**
     * True while the bind dialog may still appear. It is cleared when a bind request is sent and
     * set again by startSearching.
     */
    private boolean mNeedToBind = true;


    /**
     * Set when the scan reported an address; onSearchStopped passes its negation as the flag that
     * shows the not-found dialog.
     */
    private boolean mFound = false;
    /**
     * Address of the first device the scan reported. While it is set, later scan results are
     * ignored and checkBluetooth does not restart a search.
     */
    private String mCurDeviceAddress;
    /**
     * Makes stopMeasuring fire only once per run of near-zero frames; any heavier frame resets it.
     */
    private boolean mMeasuringStopped = false;

    /**
     * Guards startSearching and stopSearching so that neither runs twice in a row.
     */
    private boolean mSearching;

    private LinearLayout mTzcLl;
    private TextView mUnitTzcTv;
    private TextView mResultTzcTv;
    /**
     * From the "type" extra, 0 by default. A value of 1 selects body-fat parsing in connectDevice;
     * any value other than 0 selects body-fat wording and server type 4.
     */
    private int mDeviceType;

    private boolean mBindingSuccess = false;

    /**
     * Last parsed body-fat result, kept so that submitBodyFatForNet can upload it after binding.
     */
    private BodyFat bodyFat;

    /**
     * When true, finishActivity reports RESULT_OK to the caller before closing.
     */
    private boolean isFromAdd=false;

    /**
     * Carries only the device type, so the "fromAdd" extra is absent and isFromAdd stays false.
     */
    public static Intent getStartIntent(Context context, int deviceType) {
        Intent intent = new Intent(context, SearchAndBindActivity.class);
        intent.putExtra("type", deviceType);
        return intent;
    }
    /**
     * Same as the two-argument form, but also carries the "fromAdd" flag that finishActivity
     * reads.
     */
    public static Intent getStartIntent(Context context, int deviceType,boolean isFromAdd) {
        Intent intent = new Intent(context, SearchAndBindActivity.class);
        intent.putExtra("type", deviceType);
        intent.putExtra("fromAdd",isFromAdd);
        return intent;
    }


    /**
     * Fine location must be granted on API 23 and above before scanning. Granting calls this
     * method again, so the granted branch then reaches checkBluetooth; refusing shows a dialog
     * that points to system settings. Older APIs go straight to checkBluetooth.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SearchAndBindActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                // 没有权限，申请权限。
                AppUtils.Companion.requestPermission(SearchAndBindActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, () -> {
                    checkPermission();
                    return null;
                }, () -> {
                    requestPermissionDialog();
                    return null;
                });

            } else {
                checkBluetooth();
            }
        } else {
            checkBluetooth();
        }
    }

    /**
     * 权限弹框
     */
    public void requestPermissionDialog() {
        // Built once and reused; confirming opens the system settings page through Router.
        if (dialog_permission == null) {
            dialog_permission = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    Router.INSTANCE.navi2systemSetting(SearchAndBindActivity.this);
                }
            }).setButtonText(getString(R.string.commit), getString(R.string.cancel)).
                    setContent(getString(R.string.bluetooth_permission_request), true).
                    setTitle(getString(R.string.notice));
        }
        dialog_permission.show();
    }

    @Override
    protected void initVariables(Bundle savedState) {
        Intent intent = getIntent();
        // A null intent leaves the defaults: device type 0 and isFromAdd false.
        if (intent == null) return;

        mDeviceType = intent.getIntExtra("type", 0);
        if (intent.hasExtra("fromAdd")){
            isFromAdd=intent.getBooleanExtra("fromAdd",false);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_search_bind);
        setViews();

        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(findViewById(R.id.iv_loading));
        viewList.add(findViewById(R.id.tv_result_loading));
        viewList.add(findViewById(R.id.rl));
        AppUtils.Companion.animDeviceBindProcess(viewList);
    }

    private void bindView() {
        mTzcLl = findViewById(R.id.ll_tzc);
        mResultTzcTv = findViewById(R.id.tv_result_tzc);
        mUnitTzcTv = findViewById(R.id.tv_tzc_unit);
    }

    /**
     * Must run before anything touches mTzcLl, mResultTzcTv or mUnitTzcTv, because bindView fills
     * them here. It also registers the scan callback under TAG and the Bluetooth state callback.
     */
    private void setViews() {
        showDivider(false);
        setLeftClose();
        setTransitionMode(TransitionMode.BOTTOM_IN);
        setTotalBackground(R.color.white);
        bindView();
        mTzcLl.setVisibility(View.VISIBLE);

        // Jin is shown as kg, so a stored jin setting gives mCurUnit = UNIT_KG.
        if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
            mCurUnit = UnitConfig.UNIT_KG;
        } else {
            mCurUnit=  UnitConfig.getUnit();
        }
        mUnitTzcTv.setText(UnitConfig.getUnitStr(mCurUnit));

        ImageView ivLoading = findViewById(R.id.iv_loading);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.device_measure_rotate);
        ivLoading.startAnimation(animation);

        mBluetoothScan = BluetoothScan.INSTANCE;
        mBluetoothScan.addCallback(TAG, new BluetoothScan.Callback() {
            @Override
            public void found(String name, String address) {
                // Only the first address reported in a search is used; startSearching clears it so
                // the next search can pick a new one.
                if (!TextUtils.isEmpty(mCurDeviceAddress)) return;
                mCurDeviceAddress = address;
                SearchAndBindActivity.this.found();
            }

            @Override
            public void onSearchStopped() {
                super.onSearchStopped();
                // When the scan times out without a find, this shows the not-found dialog. After
                // found(), mSearching is already false, so stopSearching returns at once.
                stopSearching(!mFound);
            }

        });

        BluetoothController.getInstance().setBluetoothCallback(mBluetoothCallback);
    }

    /**
     * Without an initialized helper the screen closes with a toast. With the adapter enabled, a
     * scan starts only if no device was chosen yet, so a resume in the middle of binding does not
     * restart the search. A disabled adapter brings up the open-Bluetooth dialog.
     */
    private void checkBluetooth() {
        if (!BluetoothHelper.initialized()) {
            showToast(R.string.bluetooth_support_failed);
            finishActivity();
            return;
        }

        if (BluetoothHelper.getAdapter().isEnabled()) {
            if (TextUtils.isEmpty(mCurDeviceAddress)) {
                startSearching();
            }
        } else {
            showOpenBluetoothDialog();
        }
    }

    /**
     * 蓝牙状态监听
     */
    private BluetoothCallback mBluetoothCallback = new BluetoothCallback() {

        // Opening before any device was found closes the dialog and starts a scan. Closing before
        // a find stops the scan silently, without the not-found dialog, and asks to reopen. Once a
        // device was chosen, closing asks to reopen only if no stable reading was taken yet.
        @Override
        public void state(boolean opened) {
            if (opened) {
                if (TextUtils.isEmpty(mCurDeviceAddress)) {
                    dismissOpenBluetoothDialog();
                    startSearching();
                }
            } else {
                if (TextUtils.isEmpty(mCurDeviceAddress)) {
                    stopSearching(false);
                    dismissUnFoundDialog();
                    showOpenBluetoothDialog();
                } else {
                    if (TextUtils.isEmpty(mAnswer)) {
                        showOpenBluetoothDialog();
                    }
                }
            }
        }
    };

    /**
     * Handles frames only when the reported type equals mDeviceType. Type 1 is parsed as body fat;
     * other types use the same frame handling as the weight-scale callback in connectDevice.
     */
    private GattCallback mGattCallback = new GattCallback() {

        @Override
        public void connectState(int type, boolean connected) {
            LogUtil.d("BluetoothGatt", "connect state = " + connected);
        }

        @Override
        public void readCommand(int type, String data) {
            LogUtil.i(SearchAndBindActivity.this.TAG, "readCommand  type:" + type + " data:" + data);
            if (mDeviceType != type) return;

            if (type == 1) {
                // A body-fat frame needs at least 22 characters and the "cf" prefix; only the
                // first 22 characters are parsed.
                if (data.length() < 22 || !data.startsWith("cf")) return;
                BodyFat fat = BodyFatUtils.parseData(data.substring(0, 22));
                if (mCallBack != null && fat != null) {
                    SearchAndBindActivity.this.bodyFat = fat;
                    mCallBack.getStableWeight(String.valueOf(fat.getWeight()));
                }
            } else {
                // Prefixes are matched on an uppercase copy, while substrings are cut from the
                // original string at the same positions.
                String dataUpper = data.toUpperCase();
                String weight;
                if (dataUpper.startsWith("A7039A")) {
                    // A frame with this prefix only gets a reply command sent back to the same
                    // device type; no reading is taken from it.
                    BluetoothController.getInstance().sendCommand(mDeviceType, "AC038D");
                } else if (dataUpper.startsWith("A70495")) {
                    checkUnit(dataUpper);
                } else if (dataUpper.startsWith("A7069D")) {
                    checkUnit(dataUpper);
                    // Characters 6 to 9 hold four hex digits of weight, converted in
                    // checkHexString.
                    String dataAfterReturnHead = data.substring(6, 10);
                    weight = checkHexString(dataAfterReturnHead);
                    // A value at or below 0.5 clears the display through stopMeasuring once, and
                    // mMeasuringStopped holds back repeats until a heavier frame arrives.
                    if (Float.parseFloat(weight) <= 0.5) {
                        if (!mMeasuringStopped) {
                            if (mCallBack != null) {
                                mCallBack.stopMeasuring();
                            }
                            mMeasuringStopped = true;
                        }
                    } else {
                        mMeasuringStopped = false;
                        if (mCallBack != null) {
                            mCallBack.getPromptlyWeight(weight);
                        }
                    }
                } else if (dataUpper.startsWith("A70696")) {
                    // A frame with this prefix gives the stable weight, which leads to the bind
                    // dialog.
                    checkUnit(dataUpper);
                    String dataAfterReturnHead = data.substring(6, 10);
                    weight = checkHexString(dataAfterReturnHead);
                    if (mCallBack != null) {
                        mCallBack.getStableWeight(weight);
                    }
                }
            }
        }
    };

    /**
     * 开蓝牙Dialog
     */
    private void showOpenBluetoothDialog() {
        // Built once. Confirming asks the adapter to enable, and state(true) then dismisses this
        // dialog and searches; cancelling disconnects and closes the screen.
        if (mOpenBluetoothDialog == null) {

            mOpenBluetoothDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    BluetoothAdapter adapter = BluetoothHelper.getAdapter();
                    adapter.enable();
                }

                @Override
                public void cancel() {
                    disconnectDevice();
                    finishActivity();
                }
            });

            mOpenBluetoothDialog.setTitle(getString(R.string.bluetooth_closed));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);

            mOpenBluetoothDialog.setContent(getString(R.string.bluetooth_closed_tips), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.open_bluetooth), getString(R.string.finish_binding));
        }

        mOpenBluetoothDialog.show();
    }

    private void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }


    /**
     * Resets the per-search state, clears the shown value and answer, closes any connection of
     * this device type and then scans. Ignored while a scan is already running.
     */
    private void startSearching() {
        if (mSearching) return;
        mCurDeviceAddress = null;
        mSearching = true;
        mNeedToBind = true;
        mFound = false;
        clearShowData(true);
        disconnectDevice();
        mBluetoothScan.startScan(mDeviceType);
    }

    /**
     * Does nothing unless a scan is running; tryFound set to true also shows the not-found dialog.
     */
    private void stopSearching(boolean tryFound) {
        if (!mSearching) {
            return;
        }

        mBluetoothScan.stopScan();
        mSearching = false;
        if (tryFound) {
            showUnFoundDialog();
        }
    }

    /**
     * A reported disconnect is handled like failing to find the device. Clearing the connect
     * callback, as onPause and a bind failure do, keeps this from running.
     */
    private void connectFailed() {
        showUnFoundDialog();
    }

    /**
     * Stops scanning before connecting and sets mSearching false, so a later onSearchStopped
     * returns without a dialog.
     */
    private void found() {

        mBluetoothScan.stopScan();
        mSearching = false;
        mFound = true;
        connectDevice();
    }

    /**
     * Resets the display to "0.0". The answer is cleared only for a new search, not when the scale
     * merely drops near zero.
     */
    private void clearShowData(boolean clearAnswer) {
        if (clearAnswer) {
            mAnswer = null;
        }

        mResultTzcTv.setText("0.0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseAppActivity activity = this;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BluetoothController.getInstance().setBluetoothCallback(mBluetoothCallback);
        checkPermission();
    }

    /**
     * 未找到设备
     */
    private void showUnFoundDialog() {
        // Retry clears state and scans again. The title is a fixed text in English and otherwise
        // is formatted with the scale kind.
        if (mUnFoundDialog == null) {
            mUnFoundDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    startSearching();
                }

                @Override
                public void cancel() {
                    disconnectDevice();
                    finishActivity();
                }
            });

            mUnFoundDialog.setTitle(
                    LanguageConfig.INSTANCE.isEnglish() ?
                            getResources().getString(R.string.device_not_found) :
                            String.format(getString(R.string.undetected_device),
                            getString(mDeviceType == 0 ? R.string.weight_scale : R.string.body_fat_scale))
            );
            mUnFoundDialog.getContentTv().setText(getString(R.string.device_bind_un_found_tip_tz));
            TextView titleTv = mUnFoundDialog.getTitleTv();
            titleTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            titleTv.setCompoundDrawablePadding(DensityUtil.dipTpx(mActivity, 3));
            mUnFoundDialog.setButtonText(getString(R.string.restart_search), getString(R.string.finish_binding));
        }

        // Shown only if not already visible, because both a scan timeout and a connect failure can
        // call this.
        if (!mUnFoundDialog.isShowing()) {
            mUnFoundDialog.show();
        }
    }

    private void dismissUnFoundDialog() {
        if (mUnFoundDialog != null && mUnFoundDialog.isShowing()) {
            mUnFoundDialog.dismiss();
        }
    }

    /**
     * Skipped once a bind request has been sent. The shown value is refreshed on each stable
     * reading, and the dialog cannot be cancelled, so the user must pick a button.
     */
    private void showBindDialog() {
        if (!mNeedToBind) return;

        if (mBindDialog == null) {
            mBindDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    requestBindDevice();
                }

                @Override
                public void cancel() {
                    finishActivity();
                }
            });

            mBindDialog.setTitle(String.format(getString(R.string.find_scale),
                    getString(mDeviceType == 0 ? R.string.weight_scale : R.string.body_fat_scale)));
            mBindDialog.setContent(String.format(getString(R.string.find_scale_tips),
                            getString(mDeviceType == 0 ? R.string.weight_scale : R.string.body_fat_scale)), true);
            mBindDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_success), null, null, null);
            mBindDialog.setButtonText(getString(R.string.bind_confirm), getString(R.string.not_bind_yet));
        }

        // For example, mAnswer "65.5" gives "(65.5 " followed by the unit label and ")".
        String measuredValue = "(" + mAnswer + " " + UnitConfig.getUnitStr(mCurUnit) + ")";
        mBindDialog.setAnswer(measuredValue);

        mBindDialog.setCancelable(false);
        if (!mBindDialog.isShowing()) {
            mBindDialog.show();
        }
    }

    /**
     * May be called off the UI thread, so view work is posted with runOnUiThread. getStableWeight
     * sets bodyWeight and mAnswer before posting, so showBindDialog sees both.
     */
    private WeightScale.CallBack mCallBack = new WeightScale.CallBack() {
        @Override
        public void getPromptlyWeight(String weight) {
            runOnUiThread(() -> {
                mResultTzcTv.setText(UnitConfig.getStr(mCurUnit, weight));
                mUnitTzcTv.setText(UnitConfig.getUnitStr(mCurUnit));
            });
        }

        @Override
        public void getStableWeight(String weight) {
            bodyWeight = weight;
            mAnswer = UnitConfig.getStr(mCurUnit, weight);
            runOnUiThread(() -> {
                showBindDialog();
            });
        }

        @Override
        public void stopMeasuring() {
            runOnUiThread(() -> clearShowData(false));
        }
    };

    /**
     * Created on the first connect and reused by later connects.
     */
    private BaseDevice mDevice;

    /**
     * Picks the weight scale unless the type is 1 and attaches the frame parsing once. The connect
     * callback is set on every call because onPause clears it, and onResume with the address then
     * starts the connection.
     */
    private void connectDevice() {
        if (mDevice == null) {
            if (mDeviceType != 1) {
                mDevice = BluetoothHelper.getWeightScale();
                ((WeightScale) mDevice).setCallback((type, data) -> {
                    String dataUpper = data.toUpperCase();
                    String weight;
                    if (dataUpper.startsWith("A7039A")) {
                        BluetoothController.getInstance().sendCommand(mDeviceType, "AC038D");
                    } else if (dataUpper.startsWith("A70495")) {
                        checkUnit(dataUpper);
                    } else if (dataUpper.startsWith("A7069D")) {
                        checkUnit(dataUpper);
                        String dataAfterReturnHead = data.substring(6, 10);
                        weight = checkHexString(dataAfterReturnHead);
                        if (Float.parseFloat(weight) <= 0.5) {
                            if (!mMeasuringStopped) {
                                if (mCallBack != null) {
                                    mCallBack.stopMeasuring();
                                }
                                mMeasuringStopped = true;
                            }
                        } else {
                            mMeasuringStopped = false;
                            if (mCallBack != null) {
                                mCallBack.getPromptlyWeight(weight);
                            }
                        }
                    } else if (dataUpper.startsWith("A70696")) {
                        checkUnit(dataUpper);
                        String dataAfterReturnHead = data.substring(6, 10);
                        weight = checkHexString(dataAfterReturnHead);
                        if (mCallBack != null) {
                            mCallBack.getStableWeight(weight);
                        }
                    }

                });
            } else {
                // The body-fat scale is given the current unit and returns parsed results directly
                // rather than raw frames.
                mDevice = BluetoothHelper.getBodyFatScale().setUnit(mCurUnit);
                ((BodyFatScale) mDevice).setResultCallback(bodyFat -> {
                    if (mCallBack != null && bodyFat != null) {
                        SearchAndBindActivity.this.bodyFat = bodyFat;
                        mCallBack.getStableWeight(String.valueOf(bodyFat.getWeight()));
                    }

                });
            }
        }

        mDevice.setConnectCallback(new GattConnectCallback() {

            @Override
            public void status(boolean connected) {
                if (!connected) {
                    connectFailed();
                }
            }
        });
        mDevice.onResume(mCurDeviceAddress);
    }

    /**
     * The last two characters are parsed as a decimal int; a frame ending in "01" gives unit code
     * 1, which becomes mCurUnit.
     */
    private void checkUnit(String dataUpper) {
        int length = dataUpper.length();
        String unit = dataUpper.substring(length - 2, length);
        int tempUnit = Integer.parseInt(unit);
        if (mCurUnit != tempUnit) {
            mCurUnit = tempUnit;
        }
    }

    /**
     * Hex to hundredths, rounded to one decimal: "1A2B" is 6699, then 66.99, then 669.9, which
     * rounds to 670 and gives "67.0".
     */
    private String checkHexString(String dataAfterReturnHead) {
        double result = Math.round(((Integer.valueOf(dataAfterReturnHead, 16)) / 100.0) * 10) / 10.0;
        return String.valueOf(result);
    }


    /**
     * Closes the controller's connection for the current device type.
     */
    private void disconnectDevice() {
        BluetoothController.getInstance().close(mDeviceType);
    }

    /**
     * 绑定设备
     */
    private void requestBindDevice() {
        // Requires a chosen address. mNeedToBind is cleared first so that further stable readings
        // do not reopen the bind dialog. Device type 0 is sent as server type 3, any other value
        // as 4.
        if (TextUtils.isEmpty(mCurDeviceAddress)) return;

        mNeedToBind = false;
        int type = mDeviceType == 0 ? 3 : 4;
        LogUtil.d("mac_address:" + mCurDeviceAddress);
        OkHttpHelper.post(mActivity).tag(this).host("Health2Bind/bind").tag(TAG)
                .addParams("type", String.valueOf(type))
                .addParams("mac", mCurDeviceAddress)
                .build(new CommonCallback<NormalBean>() {
                    @Override
                    public void onStart() {
                        // Shown on start and dismissed in onFinish, whatever the outcome.
                        showProgressDialog(R.string.uploading, true);
                    }

                    @Override
                    public void onSuccess(NormalBean bean) {
                        startMeasureDevice();
                    }

                    @Override
                    public void onFailure(FailureBean bean) {
                        // Cleared first, as onPause does, so the disconnect is not taken for "not found".
                        mDevice.setConnectCallback(null);
                        disconnectDevice();
                        // Code -2 leads to the network dialog, whose retry resends the same
                        // request. Any other failure leads to the bind-by-other dialog, whose
                        // retry starts a new search.
                        if (bean.getCode() == -2) {
                            showNetworkWarning();
                        } else {
                            showBindByOtherWarning();
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Saves the unit the scale reported, stores the MAC for this scale kind and sets the device
     * type, starts the upload, then opens the success screen. The upload requests are not awaited
     * before the success screen opens.
     */
    private void startMeasureDevice() {
        mBindingSuccess = true;

        UnitConfig.setUnit(mCurUnit);

        if (mDeviceType == 0) {
            BoundDevice.setWeightScaleMac(mCurDeviceAddress);
            DeviceConfig.setType(0);
            submitBodyWeightForNet(bodyWeight);
        } else {
            BoundDevice.setBodyFatScaleMac(mCurDeviceAddress);
            DeviceConfig.setType(1);
            submitBodyFatForNet();
        }

        uploadDataComplete();

    }

    /**
     * Sends one weight record with a timestamp in seconds. For example master m, uid u, weight
     * 60.0 and time 1000 give "m-u-60.0-1000-1-0-" followed by the jin and lb values and ";". On
     * success the weight is stored locally under the fwid from the first returned id.
     */
    private void submitBodyWeightForNet(String currentWeight) {
        //上传体重
        User user = UserConfig.getDefault();
        long time = System.currentTimeMillis() / 1000;
        final String masterUid = user.getMaster() + "-" + user.getUid() + "-";
        String cunweight = String.valueOf(currentWeight);
        String cunjin = String.valueOf(UnitConfig.kgToJin2(Double.parseDouble(currentWeight)));
        String cunlb = String.valueOf(UnitConfig.kgToLb2(Double.parseDouble(currentWeight)));
        String cuntime = String.valueOf(time);
        String values = "0";
        String kinds = "1";
        //格式：master-uid-体重-时间-kinds-values-斤-磅;
        String result = masterUid + cunweight + "-" + cuntime + "-" + kinds + "-" + values + "-" + cunjin + "-" + cunlb + ";";

        OkHttpHelper.post(this).host("Health2Weight/synchronization").
                addParams("bmi", result).
                build(new CommonCallback<AddCurrentweightBean>() {
                    @Override
                    public void onSuccess(AddCurrentweightBean bean) {
                        String fwid = bean.getIds().get(0).getFwid();
                        DataConfig.addWeightWithFwid(TokenConfig.getUserTag(), time,
                                true, Integer.parseInt(fwid), Double.parseDouble(currentWeight), 0);
                    }
                });
    }

    /**
     * Stores the body-fat result locally under a timestamp in seconds before uploading it as one
     * dash-joined record that ends in ";". The response is not handled. It needs this.bodyFat to
     * have been set by a stable body-fat reading.
     */
    private void submitBodyFatForNet() {
        BodyFat bodyFat = this.bodyFat;

        long fwid = System.currentTimeMillis() / 1000;

        DataConfig.addBodyFat(fwid, bodyFat);

        String fat = bodyFat.getMaster() + "-" + bodyFat.getUid() + "-"
                + bodyFat.getWeight() + "-" + bodyFat.getJin()
                + "-" + bodyFat.getLb() + "-"
                + fwid + "-" + bodyFat.getFat() + "-"
                + bodyFat.getWater() + "-"
                + bodyFat.getVisceral_fat() + "-"
                + bodyFat.getMuscle() + "-"
                + bodyFat.getMuscle_jin() + "-"
                + bodyFat.getMuscle_lb() + "-"
                + bodyFat.getBones() + "-"
                + bodyFat.getBones_jin() + "-"
                + bodyFat.getBones_lb() + "-"
                + bodyFat.getBasal_metabolism() + "-"
                + bodyFat.getAge() + "-"
                + bodyFat.getId() + "-"
                + bodyFat.getProtein()
                + ";";
        OkHttpHelper.post(this).host("Health2Bodyfat/synchronization").
                addParams("fat", fat).
                build(new CommonCallback<AddCurrentweightBean>() {

                });
    }

    private void uploadDataComplete() {
        // Request code 1001 matches the check in onActivityResult; FinishInputWeightBean is then
        // posted on RxBus.
        startActivityForResult(BindSuccessActivity.getStartIntent(this, mDeviceType), 1001);
        RxBus.INSTANCE.post(new FinishInputWeightBean());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the success screen, whatever its resultCode, closes this screen with
        // RESULT_OK.
        if (requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showNetworkWarning() {
        // Retry calls requestBindDevice again with the same address.
        if (mNetworkDialog == null) {
            mNetworkDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    requestBindDevice();
                }

                @Override
                public void cancel() {
                    finishActivity();
                }
            });

            mNetworkDialog.setTitle(getString(R.string.bind_failed));
            mNetworkDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);

            mNetworkDialog.setContent(getString(R.string.please_check_network), true);
            mNetworkDialog.setButtonText(getString(R.string.retry), getString(R.string.finish_binding));
        }

        if (!mNetworkDialog.isShowing()) {
            mNetworkDialog.show();
        }
    }

    private void showBindByOtherWarning() {
        // Retry starts a fresh search instead of resending the bind request.
        if (mBindByOtherDialog == null) {
            mBindByOtherDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    startSearching();
                }

                @Override
                public void cancel() {
                    finishActivity();
                }
            });

            mBindByOtherDialog.setTitle(getString(R.string.bind_failed));
            mBindByOtherDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);

            mBindByOtherDialog.setContent(getString(R.string.bind_by_other), true);
            mBindByOtherDialog.setButtonText(getString(R.string.restart_search), getString(R.string.finish_binding));
        }

        if (!mBindByOtherDialog.isShowing()) {
            mBindByOtherDialog.show();
        }
    }

    /**
     * Used in onDestroy; the permission dialog is dismissed there separately.
     */
    private void dismissAllDialog() {
        dismissOpenBluetoothDialog();
        dismissUnFoundDialog();

        if (mBindDialog != null && mBindDialog.isShowing()) {
            mBindDialog.dismiss();
        }

        if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
            mNetworkDialog.dismiss();
        }

        if (mBindByOtherDialog != null && mBindByOtherDialog.isShowing()) {
            mBindByOtherDialog.dismiss();
        }
    }

    /**
     * Closes the connection, the progress dialog and the scan. RESULT_OK is set only when the
     * screen was opened with fromAdd true.
     */
    private void finishActivity() {
       disconnectDevice();
        dismissProgressDialog();
        mBluetoothScan.stopScan();
        mRecreate = false;
        if (isFromAdd){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void finish() {
        // The bottom-out transition is applied after super.finish.
        super.finish();
        setTransitionMode(TransitionMode.BOTTOM_OUT);
    }

    private void showQuitDialog() {
        // A new dialog is made on each call. Confirming disconnects, then finishActivity
        // disconnects again and closes the screen.
        DialogTwoButton dialog = new DialogTwoButton(this, new DialogCallBack() {

            @Override
            public void commit() {
                disconnectDevice();
                finishActivity();
            }

        });

        dialog.setTitle(getString(R.string.notice))
                .setContent(getString(R.string.binding_quit), true).setButtonText(getString(R.string.confirm),
                getString(R.string.binding_cancel)).show();
    }

    @Override
    protected void clickLeftBtn() {
        // The close button and back both go through the quit confirmation.
        showQuitDialog();
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    @Override
    protected void onPause() {
        // Removes the state callback and the connect callback so that disconnects while paused
        // open no dialogs. onResume restores the state callback, and connectDevice sets the
        // connect callback again.
        super.onPause();
        BluetoothController.getInstance().setBluetoothCallback(null);

        if (mDevice != null) {
            mDevice.setConnectCallback(null);
        }
    }

    @Override
    protected void onDestroy() {
        // The scan callback is removed by TAG so that the singleton scanner no longer calls into
        // this destroyed screen.
        super.onDestroy();
        dismissAllDialog();
        if (mBluetoothScan != null) {
            mBluetoothScan.stopScan();
            mBluetoothScan.removeCallback(TAG);
        }
        if (dialog_permission!=null){
            dialog_permission.dismiss();
        }
    }




}
