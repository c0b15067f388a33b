// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/** Gets Constants.REQUEST_SUCCESS with the device's services, or a failure code and null. */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
