// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/** Answers from the phone's real Bluetooth adapter. */
public class BluetoothUtils {
    private static Context sContext;

    /** Set by the BluetoothClient constructor. */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isBleSupported() {
        return sContext != null && sContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
