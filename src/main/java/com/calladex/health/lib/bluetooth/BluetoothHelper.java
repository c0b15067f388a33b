/*
 * Static entry point for Bluetooth LE. initialize gets the adapter from the application context,
 * checks for the BLE feature, marks the helper initialized and binds the controller's service. The
 * device getters call initialize with the app context when there is no controller yet; some wrap
 * the controller in a new object and others return singletons. connect and closeAll pass calls to
 * the controller and quietly do nothing while it is absent.
 */
package com.calladex.health.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calladex.health.config.HealthApp;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.BodyFatScale;
import com.calladex.health.lib.bluetooth.device.EarThermometerScale;
import com.calladex.health.lib.bluetooth.device.FetalScale;
import com.calladex.health.lib.bluetooth.device.ForeHeadScale;
import com.calladex.health.lib.bluetooth.device.PreconceptionScale;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.utils.LogUtil;

/**
 * Helper of basic BluetoothLE operation, which should be built before using ble
 */

@SuppressWarnings("WeakerAccess")
public class BluetoothHelper {
    private BluetoothHelper() {
        throw new RuntimeException("cannot be new!");
    }

    private static final String TAG = BluetoothHelper.class.getSimpleName();

    /**
     * This flag is volatile so other threads see the update, and it becomes true only after the
     * manager, adapter and BLE-feature checks all pass.
     */
    private static volatile boolean mInitialized = false;
    private static BluetoothAdapter mAdapter = null;
    private static BluetoothController mController = null;

    public static void initialize(Context context) {
        // Once a call has succeeded, later calls return here, so bindService is not repeated.
        if (mInitialized) {
            return;
        }
        Context appContext = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            LogUtil.e(TAG, "Unable to initialize BluetoothManager.");
            mInitialized = false;
            return;
        } else if (mAdapter == null) {
            // BluetoothManager.getAdapter is used from API 18 (JELLY_BEAN_MR2) onwards; older
            // releases fall back to the static default adapter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mAdapter = BluetoothAdapter.getDefaultAdapter();
            } else {
                mAdapter = manager.getAdapter();
            }
            if (mAdapter == null) {
                LogUtil.e(TAG, "Unable to obtain a BluetoothAdapter.");
                mInitialized = false;
                return;
            }
        }
        // When the device lacks BLE, initialize returns with mInitialized false and no controller,
        // even though mAdapter may already be set.
        if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mInitialized = false;
            return;
        }
        mInitialized = true;
        // The controller instance is fetched only once, and bindService is then called with the
        // application context.
        if (mController == null) {
            mController = BluetoothController.getInstance();
        }
        mController.bindService(appContext);
    }

    public static boolean initialized() {
        return mInitialized;
    }

    public static BluetoothAdapter getAdapter() {
        return mAdapter;
    }

    public static WeightScale getWeightScale() {
        // If initialization stops before the controller step, mController is still null here and
        // is passed on as null.
        if (mController == null) {
            initialize(HealthApp.getContext());
        }
        return new WeightScale(mController);
    }

    public static BodyFatScale getBodyFatScale() {
        if (mController == null) {
            initialize(HealthApp.getContext());
        }
        return new BodyFatScale(mController);
    }

    public static ForeHeadScale getForeHeadScale() {
        if (mController == null) {
            initialize(HealthApp.getContext());
        }
        // This singleton is returned without mController being passed to it.
        return ForeHeadScale.INSTANCE;
    }

    public static EarThermometerScale getEarScale() {
        if (mController == null) {
            initialize(HealthApp.getContext());
        }
        return EarThermometerScale.INSTANCE;
    }

    public static SkinCareScale getSkinCareScale(String deviceName) {
        if (mController == null) {
            initialize(HealthApp.getContext());
        }
        return SkinCareScale.INSTANCE;
    }

    public static FetalScale getFetalScale(String deviceName) {
        if (mController == null) {
            initialize(HealthApp.getContext());
        }
        // FetalScale also receives the device name, unlike the other scales built here.
        return new FetalScale(mController, deviceName);
    }

    public static PreconceptionScale getPreconceptionScale() {
        if (mController == null) {
            initialize(HealthApp.getContext());
        }
        return new PreconceptionScale(mController);
    }

    public static void connect(int uniBtConnectTag, String address) {
        // Before a successful initialization, this call and closeAll do nothing.
        if (mController != null) {
            mController.connect(uniBtConnectTag, address);
        }
    }

    public static void closeAll() {
        if (mController == null) {
            return;
        }
        mController.closeAll();
    }
}
