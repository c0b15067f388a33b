// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library.receiver.listener;

/** Told when a device's bond state changes. */
public abstract class BluetoothBondListener {
    public abstract void onBondStateChanged(String mac, int bondState);
}
