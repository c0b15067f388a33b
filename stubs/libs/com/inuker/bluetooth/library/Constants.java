// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library;

/** Result and connection codes. */
public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    /** Passed to BleConnectStatusListener. */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;

    /** Returned by BluetoothClient.getConnectStatus. */
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTED = 2;
}
