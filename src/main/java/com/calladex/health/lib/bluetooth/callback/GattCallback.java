/*
 * GATT listener: a read command with status and type, plus connection-state changes.
 */
package com.calladex.health.lib.bluetooth.callback;

public interface GattCallback {
    void readCommand(@BluetoothStatus int Connect_status, String type);

    void connectState(int status, boolean isChange);
}
