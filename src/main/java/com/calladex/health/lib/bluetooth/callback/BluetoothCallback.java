/*
 * Listener told whether Bluetooth is available, as a single boolean flag.
 */
package com.calladex.health.lib.bluetooth.callback;

public interface BluetoothCallback {
    void state(boolean isAvailable);
}
