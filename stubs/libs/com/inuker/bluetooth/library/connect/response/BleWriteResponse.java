// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
