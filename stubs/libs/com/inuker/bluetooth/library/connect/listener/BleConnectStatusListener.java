// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library.connect.listener;

/** Told when the link to one device comes up (Constants.STATUS_CONNECTED) or goes down. */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
