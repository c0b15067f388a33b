// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library.connect.listener;

/** Told when the phone's Bluetooth is switched on or off. */
public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
