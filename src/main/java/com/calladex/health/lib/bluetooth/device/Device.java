/*
 * Lists the lifecycle, connection and command calls each device exposes, with BaseDevice as the
 * shared implementation.
 */
package com.calladex.health.lib.bluetooth.device;

import com.calladex.health.lib.bluetooth.callback.CommandCallback;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;

interface Device {

    void onResume(String mac);

    void onPause();

    void setConnectCallback(GattConnectCallback callback);

    void closeConnect();

    void sendCommand(String command, String confirmCommand, CommandCallback callback);

    void receivedCommand(String confirmCommand, CommandCallback callback);

    boolean online();

    int getType();

    void onDestroy();
}
