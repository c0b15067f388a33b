/*
 * Listener told a connection status and a DeviceType-tagged device type.
 */
package com.calladex.health.lib.bluetooth.callback;

public interface BleConnectStatusCallback {

    void bleConnectDeviceStatusChange(int status, @DeviceType int deviceType);
}
