/*
 * Single-method listener reporting whether a GATT connection is currently up or down.
 */
package com.calladex.health.lib.bluetooth.callback;

public interface GattConnectCallback {
    void status(boolean onConnect);
}
