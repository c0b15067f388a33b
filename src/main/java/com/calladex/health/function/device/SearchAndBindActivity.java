/*
 * Runs a screen that finds a nearby scale over Bluetooth, reads a weight from it and binds the
 * scale to the account on a server. Control runs from onResume through checkPermission and
 * checkBluetooth to startSearching. The scan then reports addresses to found(String), which
 * connects through BluetoothController. Frames arrive in mGattCallback and are turned into live or
 * stable weights through mCallBack. A stable weight opens the bind dialog, and confirming it posts
 * the bind request; on success startMeasureDevice saves the scale and closes the screen. The
 * boolean flags keep these steps in order across Bluetooth state changes, dialogs and
 * pause/resume.
 */
package com.calladex.health.function.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseTopActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.callback.GattCallback;
import com.calladex.health.lib.bluetooth.callback.ScanCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.BaseDevice;
import com.calladex.health.lib.bluetooth.device.BodyFat.BodyFatUtils;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.bluetooth.service.BluetoothScan;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan results reach this activity through found(String), the ScanCallback method; the no-argument
 * found() is the private step that follows a match.
 */
public class SearchAndBindActivity extends BaseTopActivity implements ScanCallback {
    /**
     * The permission request and the settings-page launch both use this code, so
     * onRequestPermissionsResult can recognise its own request.
     */
    private static final int             REQUEST_PERMISSION_CODE = 1301;

    /**
     * Read from the "type" extra, defaulting to 0. A value of 0 selects the weight-scale branches
     * throughout, and 1 selects the body-fat branches.
     */
    private int                          mDeviceType;
    /**
     * Starts from the saved unit, with a saved value of 2 mapped to 0. It is then overwritten by
     * checkUnit from weight-scale frames and written back to UnitConfig only when binding
     * succeeds.
     */
    private int                          mCurUnit;

    private TextView                     mResultTzcTv;//测量结果
    private TextView                     mUnitTzcTv;// 测量单位
    private LinearLayout                 mTzcLl;

    /**
     * Addresses this screen has already connected to. Nothing removes entries, so after a
     * restarted search, found(String) ignores a scale that was seen before.
     */
    private List<String>                 mSearchedDevices = new ArrayList<>();
    /**
     * Built once, on the first connectDevice call, and reused for every later connection.
     */
    private BaseDevice                   mDevice;

    private BluetoothScan                mBluetoothScan;

    /**
     * Null or empty while a search is running. The Bluetooth state callback uses this to tell the
     * search phase apart from the connected phase.
     */
    private String                       mCurDeviceAddress;
    private DialogTwoButton              mOpenBluetoothDialog;
    private DialogTwoButton              mUnFoundDialog;

    /**
     * Guards startSearching and stopSearching so that each one acts only on the opposite state.
     */
    private boolean                      mSearching;
    /**
     * Cleared when a bind request is sent, so further stable weights do not reopen the bind dialog
     * until a new search resets it.
     */
    private boolean                      mNeedToBind      = true;
    /**
     * When true, onResume reconnects instead of re-running the permission check, and a scan end
     * does not show the not-found dialog.
     */
    private boolean                      mFound           = false;
    /**
     * Makes the stop-measuring callback fire once each time the reading drops to 0.5 or below,
     * rather than on every such frame.
     */
    private boolean                      mMeasuringStopped= false;
    /**
     * Set before finishActivity in startMeasureDevice so the connection to a scale that was just
     * bound is not closed.
     */
    private boolean                      mBindingSuccess  = false;

    /**
     * The last stable weight, formatted for mCurUnit and shown in the bind dialog. An empty value
     * tells the Bluetooth-off handler that no reading has arrived yet.
     */
    private String                       mAnswer;
    private DialogTwoButton              mBindDialog;
    private DialogTwoButton              mNetworkDialog;
    private DialogTwoButton              mBindByOtherDialog;
    private DialogTwoButton              mPermissionDialog;
    /**
     * Set after the first system prompt, so later denied checks show the settings dialog instead.
     */
    private boolean                      mPermissionRequested = false;

    /**
     * The type stored under "type" is what initVariables reads back.
     */
    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, SearchAndBindActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    private void bindView() {
        mTzcLl = (LinearLayout) findViewById(R.id.ll_tzc);
        mResultTzcTv = (TextView) findViewById(R.id.tv_result_tzc);
        mUnitTzcTv = (TextView) findViewById(R.id.tv_tzc_unit);
    }

    /**
     * Runs only after the location permission is settled. If Bluetooth is unsupported the screen
     * closes at once; otherwise it either searches or asks the user to turn Bluetooth on.
     */
    private void checkBluetooth() {
        if(!BluetoothHelper.initialized()) {
            showToast(R.string.bluetooth_support_failed);
            finishActivity();
            return;
        }
        // 检查蓝牙是否开启
        if(BluetoothHelper.getAdapter().isEnabled()) {
            startSearching();
        } else {
            showOpenBluetoothDialog();
        }
    }

    /**
     * Reads four hex digits as hundredths, rounded to one decimal. For example, "04D2" is 1234;
     * 1234 / 100 * 10 = 123.4, which rounds to 123, giving "12.3".
     */
    private String checkHexString(String s) {
        double i = Integer.valueOf(s, 16);
        double d = Math.round(i / 100 * 10) / 10.0;
        return String.valueOf(d);
    }

    private void checkPermission() {
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_DENIED)) {
            // The system prompt is shown on the first check. After that the user is sent to the
            // app's settings page, and onResume runs this check again on return.
            if(!mPermissionRequested) {
                mPermissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_CODE);
            } else if(mPermissionDialog == null || !mPermissionDialog.isShowing()) {
                mPermissionDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                    @Override
                    public void commit() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, REQUEST_PERMISSION_CODE);
                    }
                });
                mPermissionDialog.setButtonText(getString(R.string.commit), getString(R.string.cancel))
                        .setContent(getString(R.string.bluetooth_permission_request), true)
                        .setTitle(getString(R.string.notice)).show();
            }
        } else {
            checkBluetooth();
        }
    }

    /**
     * Takes the last two characters as a decimal unit code, so "…01" sets mCurUnit to 1.
     * Integer.parseInt throws NumberFormatException if those characters are not decimal digits.
     */
    private void checkUnit(String s) {
        int len = s.length();
        String unit = s.substring(len - 2, len);
        int u = Integer.parseInt(unit);
        if(mCurUnit != u) mCurUnit = u;
    }

    /**
     * Passing true also forgets the stored answer, which is done for a new search. Passing false
     * only resets the display, which is done when the scale is emptied.
     */
    private void clearShowData(boolean answer) {
        if(answer) mAnswer = null;
        mResultTzcTv.setText("0.0");
    }

    /**
     * The GATT callback is registered here as well as at connect time, because onPause clears it
     * and onResume calls this again once a scale has been found. A body-fat device takes the unit
     * current when it is first built.
     */
    private void connectDevice() {
        BluetoothController.getInstance().connect(mDeviceType, mCurDeviceAddress);
        BluetoothController.getInstance().setGattCallback(mGattCallback);
        if(mDevice == null) {
            switch(mDeviceType) {
                case 1:
                    mDevice = BluetoothHelper.getBodyFatScale().setUnit(mCurUnit);
                    break;
                default:
                    mDevice = BluetoothHelper.getWeightScale();
                    break;
            }
        }
        BluetoothController.getInstance().setDevice(mDevice);
    }

    private void disconnectDevice() {
        // Closes whatever connection exists for mDeviceType. startSearching calls this even when
        // nothing is connected.
        BluetoothController.getInstance().close(mDeviceType);
    }

    private void dismissAllDialog() {
        dismissOpenBluetoothDialog();
        dismissUnFoundDialog();
        if(mBindDialog != null && mBindDialog.isShowing()) mBindDialog.dismiss();
        if(mNetworkDialog != null && mNetworkDialog.isShowing()) mNetworkDialog.dismiss();
        if(mBindByOtherDialog != null && mBindByOtherDialog.isShowing()) mBindByOtherDialog.dismiss();
    }

    private void dismissOpenBluetoothDialog() {
        if(mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) mOpenBluetoothDialog.dismiss();
    }

    private void dismissUnFoundDialog() {
        if(mUnFoundDialog != null && mUnFoundDialog.isShowing()) mUnFoundDialog.dismiss();
    }

    /**
     * Leaves the link open only after a successful bind. The scan is stopped here too, so every
     * exit path ends the search.
     */
    private void finishActivity() {
        if(!mBindingSuccess) disconnectDevice();
        dismissProgressDialog();
        mBluetoothScan.stopScan();
        mRecreate = false;
        finish();
    }

    /**
     * The scan is stopped before connecting, and mFound is set so that the scan's end signal will
     * not show the not-found dialog.
     */
    private void found() {
        mBluetoothScan.stopScan();
        mSearching = false;
        mFound = true;
        connectDevice();
    }

    /**
     * The server's type code is 3 for a weight scale and 4 for anything else. mNeedToBind is
     * cleared before the request goes out, so stable weights arriving meanwhile do not reopen the
     * bind dialog.
     */
    private void requestBindDevice() {
        if(TextUtils.isEmpty(mCurDeviceAddress)) return;
        mNeedToBind = false;
        int int_type = mDeviceType == 0 ? 3 : 4;
        OkHttpHelper.post(mActivity).tag(this).host("HealthBind", "bind").addParams("type", String.valueOf(int_type))
                .addParams("mac", mCurDeviceAddress).build(new CommonCallback<NormalBean>() {

            @Override
            public void onFailure(FailureBean bean) {
                disconnectDevice();
                // A code of -2 leads to the network dialog, whose retry re-sends this request. Any
                // other failure shows the bound-by-another-user dialog. Both paths disconnect
                // first.
                if(bean.getCode() == -2) {
                    showNetworkWarning();
                } else {
                    showBindByOtherWarning();
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showProgressDialog(R.string.uploading, true);
            }

            @Override
            public void onSuccess(NormalBean bean) {
                // Only a successful response saves the scale and leaves the screen.
                startMeasureDevice();
            }
        });
    }

    /**
     * bindView must run before mTzcLl and the unit view are used. The scanner is built from
     * mDeviceType as it stands when this runs, and the Bluetooth state callback is registered here
     * before the first onResume.
     */
    private void setViews() {
        showDivider(false);
        setLeftClose();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_IN);
        setTotalBackground(R.color.white);
        bindView();
        mTzcLl.setVisibility(View.VISIBLE);
        // 获取单位
        mCurUnit = UnitConfig.getUnit() == 2 ? 0 : UnitConfig.getUnit();
        mUnitTzcTv.setText(UnitConfig.getUnitStr(mCurUnit));
        // 搜索动画
        ImageView iv = (ImageView) findViewById(R.id.iv_loading);
        iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.device_measure_rotate));
        mBluetoothScan = new BluetoothScan(mDeviceType, this);
        BluetoothController.getInstance().setBluetoothCallback(mBluetoothCallback);
    }

    /**
     * Built once and reused. Restarting the search resets the flags and the address; finishing
     * closes the link and the screen.
     */
    private void showBindByOtherWarning() {
        if(mBindByOtherDialog == null) {
            mBindByOtherDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void cancel() {
                    disconnectDevice();
                    finishActivity();
                }

                @Override
                public void commit() {
                    startSearching();
                }
            });
            mBindByOtherDialog.setTitle(getString(R.string.bind_failed));
            mBindByOtherDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.device_bind_warn), null, null, null);
            mBindByOtherDialog.setContent(getString(R.string.bind_by_other), true);
            mBindByOtherDialog.setButtonText(getString(R.string.restart_search), getString(R.string.finish_binding));
        }
        if(!mBindByOtherDialog.isShowing()) mBindByOtherDialog.show();
    }

    /**
     * Does nothing once a bind request has been sent. For mAnswer "65.2" the line shown reads
     * "(65.2 " followed by the unit text and ")". The dialog is made non-cancelable so the user
     * has to choose between binding and leaving.
     */
    private void showBindDialog() {
        if(!mNeedToBind) return;
        if(mBindDialog == null) {
            mBindDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void cancel() {
                    disconnectDevice();
                    finishActivity();
                }

                @Override
                public void commit() {
                    requestBindDevice();
                }
            });
            mBindDialog.setTitle(String.format(getString(R.string.find_scale), getString(mDeviceType == 0
                    ? R.string.weight_scale_s : R.string.body_fat_scale_s)));
            mBindDialog.setContent(String.format(getString(R.string.find_scale_tips), getString(mDeviceType
                    == 0 ? R.string.weight_scale_s : R.string.body_fat_scale_s)), true);
            mBindDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.device_bind_success), null, null, null);
            mBindDialog.setButtonText(getString(R.string.bind_confirm), getString(R.string.not_bind_yet));
        }
        String answer = "(" + mAnswer + " " + UnitConfig.getUnitStr(mCurUnit) + ")";
        mBindDialog.setAnswer(answer);
        mBindDialog.setCancelable(false);
        if(!mBindDialog.isShowing()) mBindDialog.show();
    }

    /**
     * Retry calls requestBindDevice again with the same address; finishing disconnects and closes
     * the screen.
     */
    private void showNetworkWarning() {
        if(mNetworkDialog == null) {
            mNetworkDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void cancel() {
                    disconnectDevice();
                    finishActivity();
                }

                @Override
                public void commit() {
                    requestBindDevice();
                }
            });
            mNetworkDialog.setTitle(getString(R.string.bind_failed));
            mNetworkDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn),
                    null, null, null);
            mNetworkDialog.setContent(getString(R.string.please_check_network), true);
            mNetworkDialog.setButtonText(getString(R.string.retry), getString(R.string.finish_binding));
        }
        if(!mNetworkDialog.isShowing())
            mNetworkDialog.show();
    }

    /**
     * Confirming only asks the adapter to turn on. Dismissing the dialog and starting the search
     * happen later, in mBluetoothCallback, when the on state is reported. Unlike the other
     * dialogs, show() is called without checking isShowing.
     */
    private void showOpenBluetoothDialog() {
        if(mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void cancel() {
                    disconnectDevice();
                    finishActivity();
                }

                @Override
                public void commit() {
                    BluetoothHelper.getAdapter().enable();
                }
            });
            mOpenBluetoothDialog.setTitle(getString(R.string.bluetooth_closed));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn),
                    null, null, null);
            mOpenBluetoothDialog.setContent(getString(R.string.bluetooth_closed_tips), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.open_bluetooth), getString(R.string.finish_binding));
        }
        mOpenBluetoothDialog.show();
    }

    /**
     * A new dialog is built each time and only the confirm button is handled, so cancelling just
     * closes it.
     */
    private void showQuitDialog() {
        new DialogTwoButton(SearchAndBindActivity.this, new DialogCallBack() {
            @Override
            public void commit() {
                disconnectDevice();
                finishActivity();
            }
        }).setTitle(getString(R.string.notice)).setContent(getString(R.string.binding_quit), true)
                .setButtonText(getString(R.string.binding_ok), getString(R.string.binding_cancel)).show();
    }

    /**
     * Built once and reused. Its commit restarts the search, which clears the address and stored
     * answer before scanning again.
     */
    private void showUnFoundDialog() {
        if(mUnFoundDialog == null) {
            mUnFoundDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void cancel() {
                    disconnectDevice();
                    finishActivity();
                }

                @Override
                public void commit() {
                    startSearching();
                }
            });
            mUnFoundDialog.setTitle(String.format(getString(R.string.undetected_device), getString((mDeviceType == 0 ?
                    R.string.weight_scale_s : R.string.body_fat_scale_s))));
            mUnFoundDialog.getContentTv().setText(getString(R.string.device_bind_un_found_tip_tz));
            TextView title = mUnFoundDialog.getTitleTv();
            title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            title.setCompoundDrawablePadding(DensityUtil.dipTpx(mActivity, 3));
            mUnFoundDialog.setButtonText(getString(R.string.restart_search), getString(R.string.finish_binding));
        }
        if(!mUnFoundDialog.isShowing())
            mUnFoundDialog.show();
    }

    /**
     * Saves the address under the matching device type, records the type and unit, and returns
     * RESULT_OK. mBindingSuccess is set first so that finishActivity keeps the connection open.
     */
    private void startMeasureDevice() {
        mBindingSuccess = true;
        if(mDeviceType == 0) {
            BoundDevice.setWeightScaleMac(mCurDeviceAddress);
            DeviceConfig.setType(0);
        } else {
            BoundDevice.setBodyFatScaleMac(mCurDeviceAddress);
            DeviceConfig.setType(1);
        }
        UnitConfig.setUnit(mCurUnit);
        startActivity(BindSuccessActivity.getStartIntent(SearchAndBindActivity.this, mDeviceType));
        setResult(Activity.RESULT_OK);
        finishActivity();
    }

    /**
     * Resets every per-attempt flag and drops any previous connection before scanning, so a
     * restart after a failed bind starts from a clean state.
     */
    private void startSearching() {
        if(!mSearching) {
            mCurDeviceAddress = null;
            mSearching = true;
            mNeedToBind = true;
            mFound = false;
            clearShowData(true);
            disconnectDevice();
            mBluetoothScan.startScan();
        }
    }

    /**
     * The show argument decides whether the not-found dialog appears. The Bluetooth-off path
     * passes false because it shows its own prompt instead.
     */
    private void stopSearching(boolean show) {
        if(mSearching) {
            mBluetoothScan.stopScan();
            mSearching = false;
            if(show) showUnFoundDialog();
        }
    }

    @Override
    protected void clickLeftBtn() {
        showQuitDialog();
    }

    @Override
    public void finish() {
        // The bottom-out transition mode is set after super.finish().
        super.finish();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    /**
     * An empty address ends the scan: the not-found dialog appears only if nothing was found. The
     * current address reconnects. An unseen address becomes current and connects. Any other
     * address is ignored. For example, with A already listed and current cleared by a restart, a
     * report of A does nothing, while a report of B connects to B.
     */
    @Override
    public void found(String address) {
        if (TextUtils.isEmpty(address)) {
            stopSearching(!mFound);
        } else if (!TextUtils.isEmpty(mCurDeviceAddress) && address.equals(mCurDeviceAddress)){
            found();
        } else if (!mSearchedDevices.contains(address)){
            mSearchedDevices.add(address);
            mCurDeviceAddress = address;
            found();
        }
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent == null) return;
        // A null intent leaves the type at 0.
        mDeviceType = intent.getIntExtra("type", 0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_search_bind);
        setViews();
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    /**
     * The scanner null check covers the case where setViews never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissAllDialog();
        if(mBluetoothScan != null) mBluetoothScan.stopScan();
    }

    /**
     * Clearing both callbacks stops frames and state changes from reaching a paused screen;
     * onResume registers them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BluetoothController.getInstance().setBluetoothCallback(null);
        BluetoothController.getInstance().setGattCallback(null);
    }

    /**
     * Only the first grant result is checked. A denial shows a toast and stays on the screen; when
     * onResume next runs checkPermission, it offers the settings page instead of the system
     * prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case REQUEST_PERMISSION_CODE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkBluetooth();
                } else {
                    showToast(R.string.bluetooth_permission_failed);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the display on while the user stands on the scale.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BluetoothController.getInstance().setBluetoothCallback(mBluetoothCallback);
        // Once a scale has been found, resuming only reconnects. Otherwise the whole permission,
        // Bluetooth and search sequence runs again.
        if(mFound) connectDevice();
        else checkPermission();
    }

    /**
     * Turning Bluetooth on starts a search only while no scale is chosen. Turning it off during
     * the search stops it and prompts. After connecting, it prompts only if no stable reading has
     * arrived, so a finished reading keeps its bind dialog.
     */
    private BluetoothCallback mBluetoothCallback = new BluetoothCallback() {
        @Override
        public void state(boolean open) {
            if(open) { // opened
                if(TextUtils.isEmpty(mCurDeviceAddress)) {
                    dismissOpenBluetoothDialog();
                    startSearching();
                }
            } else { // closed
                if(TextUtils.isEmpty(mCurDeviceAddress)) {
                    stopSearching(false);
                    dismissUnFoundDialog();
                    showOpenBluetoothDialog();
                } else if(TextUtils.isEmpty(mAnswer)) {
                    showOpenBluetoothDialog();
                }
            }
        }
    };

    /**
     * Frames for another device type are dropped. Body-fat frames must be 22 characters long and
     * start with "cf"; their parsed weight goes straight to the stable-weight path. Weight-scale
     * frames are matched on their upper-cased prefix.
     */
    private GattCallback mGattCallback = new GattCallback() {
        @Override
        public void connectState(int deviceType, boolean connect) {
            LogUtil.d("BluetoothGatt", "connect state = " + connect);
        }

        @Override
        public void readCommand(int deviceType, String command) {
            if(mDeviceType != deviceType) return;
            if(deviceType == 1) {
                if(command.length() != 22 || !command.startsWith("cf")) return;
                BodyFat bodyFat = BodyFatUtils.parseData(command);
                if(mCallBack != null && bodyFat != null)
                    mCallBack.getStableWeight(String.valueOf(bodyFat.getWeight()));
            } else {
                String data = command.toUpperCase();
                if(data.startsWith("A7039A")) {
                    // This prefix is answered with a fixed command sent back to the scale.
                    BluetoothController.getInstance().sendCommand(mDeviceType, "AC038D");
                } else if(data.startsWith("A70495")) { // check unit
                    checkUnit(data);
                } else if(data.startsWith("A7069D")) { // temporary weight
                    checkUnit(data);
                    // The weight is the four hex characters after the six-character prefix, scaled
                    // by checkHexString.
                    String strValue = command.substring(6, 10);
                    strValue = checkHexString(strValue);
                    // A reading of 0.5 or less is handled as the scale being empty: the display is
                    // cleared once, and the flag rearms when a higher reading arrives.
                    if(Float.parseFloat(strValue) <= 0.5) {
                        if(!mMeasuringStopped) {
                            if(mCallBack != null) mCallBack.stopMeasuring();
                            mMeasuringStopped = true;
                        }
                    } else {
                        mMeasuringStopped = false;
                        if(mCallBack != null) mCallBack.getPromptlyWeight(strValue);
                    }
                } else if(data.startsWith("A70696")) { // stable weight
                    checkUnit(data);
                    String strValue = command.substring(6, 10);
                    strValue = checkHexString(strValue);
                    // Any stable weight reaches the bind dialog, but showBindDialog ignores it
                    // once a bind request has been sent.
                    if(mCallBack != null) mCallBack.getStableWeight(strValue);
                }
            }
        }
    };

    /**
     * Callbacks may arrive off the UI thread, so every view change is posted with runOnUiThread.
     */
    private WeightScale.CallBack mCallBack = new WeightScale.CallBack() {

        @Override
        public void getPromptlyWeight(final String str) {
            SearchAndBindActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mResultTzcTv.setText(UnitConfig.getStr(mCurUnit, str));
                    mUnitTzcTv.setText(UnitConfig.getUnitStr(mCurUnit));
                }
            });
        }

        @Override
        public void getStableWeight(final String str) {
            // mAnswer is set on the calling thread before the dialog is posted, so the dialog
            // reads the new value.
            mAnswer = UnitConfig.getStr(mCurUnit, str);
            SearchAndBindActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBindDialog();
                }
            });
        }

        @Override
        public void stopMeasuring() {
            SearchAndBindActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passing false keeps the last stable answer while only the live reading is
                    // reset.
                    clearShowData(false);
                }
            });
        }
    };
}
