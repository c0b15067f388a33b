/*
 * Scan listener called with each found device's name and address.
 */
package com.calladex.health.lib.bluetooth.callback;

public interface ScanCallback {
    void found(String name, String address);
}
