/*
 * Drives binding of a fetal monitor from a six-digit code typed on an on-screen keypad. When the
 * sixth digit arrives and the network is up, initBLEConfigs registers a scan callback and reads
 * the code, then checkBluetooth works through Bluetooth, location and permission prompts before
 * starting a scan. A scan result whose last four MAC characters JudgeBindCode accepts stops the
 * scan and posts a bind request, and a successful reply stores the device address through
 * BoundDevice.setFetalScaleMac. mSearching, mFound, mCurDeviceAddress and mBindCode are shared by
 * the keypad, scan, Bluetooth state and network callbacks.
 */
package com.calladex.health.function.device.presenter;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.model.InstallFetalContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.attribute.JudgeBindCode;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.service.BluetoothScan;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.NetworkUtils;

public class InstallFetalPresenter extends BaseModelPresenter<InstallFetalContract.View> implements View.OnClickListener {
    public static final int STEP_NOT_BIND = 1;
    /**
     * Step passed to setStepView when the server rejects a bind.
     */
    public static final int STEP_BIND_FAIL2 = 3;
    /**
     * Makes bt_next_step act in two stages: the first press swaps the guide content, and the
     * second finishes the activity.
     */
    private boolean isSwitchContent = false;
    private boolean bindSuccess = false;
    private boolean mFound = false;
    /**
     * True while a scan started by startSearching is running; stopSearching only stops the scan
     * and reports when this is set.
     */
    private boolean mSearching;
    /**
     * Address of the matched device. stopBLEScanAndClearParams resets it to empty, and
     * mBluetoothCallback only restarts the search while it is non-empty.
     */
    private String mCurDeviceAddress;
    /**
     * checkBluetooth reads these by index: 0 is fine location and 1 is Bluetooth. The whole array
     * is requested with request code 1 when either permission is denied.
     */
    private String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH};
    /**
     * Code read from the view in initBLEConfigs and compared against each scanned MAC.
     */
    private String mBindCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_close:
                getView().showExitDialog();
                break;
            case R.id.bt_next_step:
                if (isSwitchContent) {
                    getView().finishActivity();
                } else {
                    getView().switchGuideContent();
                    isSwitchContent = true;
                }
                break;

            case R.id.et_bind_code:
                ((TextView) v).setCursorVisible(true);
                break;

            case R.id.keyboard_0:
                getView().setEtBindCodeContent("0", false, false);
                break;
            case R.id.keyboard_1:
                getView().setEtBindCodeContent("1", false, false);
                break;
            case R.id.keyboard_2:
                getView().setEtBindCodeContent("2", false, false);
                break;
            case R.id.keyboard_3:
                getView().setEtBindCodeContent("3", false, false);
                break;
            case R.id.keyboard_4:
                getView().setEtBindCodeContent("4", false, false);
                break;
            case R.id.keyboard_5:
                getView().setEtBindCodeContent("5", false, false);
                break;
            case R.id.keyboard_6:
                getView().setEtBindCodeContent("6", false, false);
                break;
            case R.id.keyboard_7:
                getView().setEtBindCodeContent("7", false, false);
                break;
            case R.id.keyboard_8:
                getView().setEtBindCodeContent("8", false, false);
                break;
            case R.id.keyboard_9:
                getView().setEtBindCodeContent("9", false, false);
                break;
            case R.id.keyboard_c:
                // The clear key sends null with the second flag set and delete sends null with the
                // third, while digits send their character with both flags false.
                getView().setEtBindCodeContent(null, true, false);
                break;
            case R.id.keyboard_delete:
                getView().setEtBindCodeContent(null, false, true);
                break;

        }
    }

    public InstallFetalPresenter() {
    }

    public void initialConfig(Context context) {
        checkIfSupportBLE(context);
    }

    /**
     * Shows a toast and asks the view to finish when the device lacks the BLE feature or has no
     * Bluetooth adapter.
     */
    private void checkIfSupportBLE(Context context) {
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "BLE is not supported", Toast.LENGTH_SHORT).show();
            getView().finishActivity();
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "BLE is not supported", Toast.LENGTH_SHORT).show();
            getView().finishActivity();
        }
    }


    /**
     * 绑定码改变时调用，由绑定码结合手机宽带网络进行蓝牙扫描，获取设备绑定扫描结果、蓝牙传输状态等
     *
     * @param charSequence
     * @param start
     * @param before
     * @param count
     */
    public void onBindCodeChanged(Context context, CharSequence charSequence, int start, int before, int count) {
        // Fires only when a character is inserted at index 5 and leaves exactly six, that is, when
        // the sixth digit has just been typed. Example: "12345" plus "6" gives start 5 and length
        // 6 and starts binding, while deleting back to five digits does not. Without a network the
        // field is cleared and a toast is shown instead.
        if (start == 5 && charSequence.length() == 6) {
            if (NetworkUtils.checkNetwork(context)) {
                initBLEConfigs();
                checkBluetooth(context);
            } else {
                getView().clearEtBindCodeAndToast();
            }
        }
    }

    @NonNull
    private CommonCallback<NormalBean> bindSuccessCallback(final String mac) {
        return new CommonCallback<NormalBean>() {

            @Override
            public void onSuccess(NormalBean normalBean) {
                try {
                    // A status other than STATUS_SUCCESS shows the fail dialog and moves the view
                    // to step 3. Any exception from this check is swallowed, and the success path
                    // below then runs.
                    if (normalBean.getStatus() != NormalBean.STATUS_SUCCESS) {
                        getView().showBindFailDialog();
                        getView().setStepView(STEP_BIND_FAIL2);
                        return;
                    }
                }catch (Exception e){}

                // Closes Bluetooth connections before the bind is recorded. bindSuccess is set
                // first so that the progress dialog is dismissed with the success flag true.
                BluetoothHelper.closeAll();
                bindSuccess = true;
                mCurDeviceAddress = mac;
                getView().setBindProgressDialog(false,bindSuccess);
                // Only a successful reply writes the fetal slot; failures leave BoundDevice
                // untouched.
                BoundDevice.setFetalScaleMac(mac);
                getView().showToast(R.string.bind_success);
                getView().changeToUserGuideView();
            }

            @Override
            public void onFailure(FailureBean result) {
                // On network or server failure the base handling runs, then the fail dialog is
                // shown, and the step view is left unchanged.
                super.onFailure(result);
                getView().showBindFailDialog();
            }
        };
    }


    private void requestBindDevice(final String mac) {
        // Posts type "2" with the matched address. The same address reaches the callback so it can
        // be stored on success.
        OkHttpHelper.post(getView().getContext())
                .host("Health2Bind/bind")
                .tag(TAG)
                .addParams("type", "2") //2=孕妇宝
                .addParams("mac", mac)
                .build(bindSuccessCallback(mac));
    }


    @Override
    public void onDestroy() {
        // Stops any running scan and clears fields. An empty mCurDeviceAddress also stops
        // mBluetoothCallback from restarting a scan.
        stopBLEScanAndClearParams();
        BluetoothController.getInstance().removeBluetoothCallback();
        BluetoothScan.INSTANCE.removeCallback(TAG);
    }

    /**
     * Stops the scan without the not-found toast and empties the address and the code.
     */
    public void stopBLEScanAndClearParams() {
        stopSearching(false);
        mCurDeviceAddress = "";
        mBindCode = "";
    }

    /**
     * Unlike stopSearching, this stops the scan unconditionally and leaves mSearching unchanged,
     * so a later startSearching does nothing until resetIsSearchingFlag runs.
     */
    public void stopBleScan() {
        BluetoothScan.INSTANCE.stopScan();
    }

    /**
     * notFound only controls the device_not_found toast, and nothing happens when no search is
     * running.
     */
    private void stopSearching(boolean notFound) {
        if (mSearching) {
            BluetoothScan.INSTANCE.stopScan();
            mSearching = false;
            if (notFound) {
                getView().showToast(R.string.device_not_found);
            }
        }
    }


    public void initBLEConfigs() {
        BluetoothScan.INSTANCE.addCallback(TAG, new BluetoothScan.Callback() {
            @Override
            public void found(String mac, String address) {
                // Results without an address are ignored.
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                // Only the last four characters of the scanned MAC are compared with the code.
                // Example: "ABCDEF123456" yields "3456".
                String trimMac = mac.substring(mac.length() - 4, mac.length());
                if (!JudgeBindCode.isCollectBindCode(trimMac, mBindCode)) {
                    return;
                }
                // The bind request uses address, not the scanned mac string. mFound is set before
                // stopSearching so that no not-found toast appears.
                mCurDeviceAddress = address;
                mFound = true;
                stopSearching(!mFound);
                requestBindDevice(mCurDeviceAddress);
            }
        });
        BluetoothController.getInstance().setBluetoothCallback(mBluetoothCallback);
        // The code is taken from the view at this point, so checkBluetooth must follow this call
        // for the scan to match the current code; onBindCodeChanged keeps that order.
        mBindCode = getView().getBindCode();
    }

    public void checkBluetooth(Context context) {
        if (!BluetoothHelper.initialized()) {
            getView().showToast(R.string.bluetooth_support_failed);
            return;
        }

        int res = ContextCompat.checkSelfPermission(context,
                permissions[0]);
        int bluePermission = ContextCompat.checkSelfPermission(context,
                permissions[1]);
        // Scanning needs all four: the adapter enabled, GPS or network location on, and neither
        // permission denied.
        if (BluetoothHelper.getAdapter().isEnabled() && isGPSOpen(context) && res != PackageManager.PERMISSION_DENIED && bluePermission != PackageManager.PERMISSION_DENIED) {
            // The progress dialog is shown, and resetIsSearchingFlag clears a stale flag so that
            // startSearching really starts a new scan.
            getView().setBindProgressDialog(true, bindSuccess);
            resetIsSearchingFlag();
            startSearching();
        } else {
            // Otherwise the first failing check picks the prompt, in this order: location, then
            // Bluetooth, then permissions. Only one prompt is shown per call.
            if (!isGPSOpen(context)) {
                getView().showOpenLocationDialog();
                return;
            }
            if (!BluetoothHelper.getAdapter().isEnabled()) {
                // Enabling is requested directly while the dialog is shown. When the adapter
                // reports open, mBluetoothCallback re-enters checkBluetooth only if
                // mCurDeviceAddress is non-empty.
                BluetoothHelper.getAdapter().enable();
                getView().showOpenBluetoothDialog();
                return;
            }
            if (res == PackageManager.PERMISSION_DENIED || bluePermission == PackageManager.PERMISSION_DENIED) {
                getView().requestBlePermissions(permissions, 1);
                return;
            }
        }
    }

    public void toOpenGPSLocation(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // 1302 is the request code that processOnActivityResult matches on when the user returns
        // from settings.
        activity.startActivityForResult(intent, 1302);
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled.
     */
    public boolean isGPSOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    public void resetIsSearchingFlag() {
        mSearching = false;
    }


    /**
     * Does nothing while mSearching is set; otherwise it clears mFound and starts the scan through
     * BluetoothScan.
     */
    public void startSearching() {
        if (!mSearching) {
            mSearching = true;
            mFound = false;
            BluetoothScan.INSTANCE.startScan(4);
        }
    }


    public void processOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1302:
                // After the user returns from location settings, binding resumes through
                // checkBluetooth if a location provider is on; otherwise the location prompt
                // appears again.
                if (checkLocationIsTurnOn(context)) {
                    checkBluetooth(context);
                } else {
                    getView().showOpenLocationDialog();
                }
                break;
        }
    }

    /**
     * Same test as isGPSOpen.
     */
    public boolean checkLocationIsTurnOn(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsProvider || networkProvider;
    }

    private BluetoothCallback mBluetoothCallback = new BluetoothCallback() {
        @Override
        public void state(boolean open) {
            if (open) {
                if (!TextUtils.isEmpty(mCurDeviceAddress)) {
                    resetIsSearchingFlag();
                    checkBluetooth(getView().getContext());
                }
            } else {
                // When Bluetooth turns off mid-search, the scan stops without a toast, the user is
                // prompted, and enabling is requested again.
                stopSearching(false);
                getView().showOpenBluetoothDialog();
                BluetoothHelper.getAdapter().enable();
            }
        }
    };

}
