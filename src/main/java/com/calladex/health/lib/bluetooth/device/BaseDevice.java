/*
 * Base for the Bluetooth devices: holds a device type, drives BluetoothController through connect,
 * pause and resume, and receives GATT results as its GattCallback. isConnecting blocks repeated
 * connect calls until connectState reports. sendCommandWithRes registers the expected reply prefix
 * with a ten-second timeout posted on the main-looper handler, then sends. readCommand matches
 * incoming frames against that list, calling success and cancelling the timeout. receivedCommand
 * registers listeners without a timeout, and these stay in the list after they match.
 */
package com.calladex.health.lib.bluetooth.device;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.health.lib.bluetooth.callback.CommandCallback;
import com.calladex.health.lib.bluetooth.callback.GattCallback;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.service.BluetoothService;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDevice implements Device, GattCallback {
    private static final int COMMAND_OUT_TIME = 10 * 1000;
    protected String TAG = this.getClass().getSimpleName();
    public BluetoothController mController;
    private int mDeviceType;
    private GattConnectCallback mGattConnectCallback;
    private List<HandleCommand> mHandleCommands;
    private Handler mUIHandler;

    /**
     * Leaves type, controller and handler unset; subclasses shown here use the two-argument form.
     */
    BaseDevice() {
    }

    BaseDevice(int deviceType, BluetoothController controller) {
        mDeviceType = deviceType;
        mController = controller;
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setConnectCallback(GattConnectCallback connectCallback) {
        mGattConnectCallback = connectCallback;
    }

    public abstract void serviceDiscovered(BluetoothService service);


    @Override
    public void onDestroy() {
        if (mHandleCommands != null) {
            // Removes every pending timeout so no failed() fires after destroy; pending callbacks
            // get neither success nor failure.
            if (mUIHandler != null) mUIHandler.removeCallbacksAndMessages(null);
            mHandleCommands.clear();
        }
        mGattConnectCallback = null;
    }


    @Override
    public void closeConnect() {
        mController.close(mDeviceType);
    }

    /**
     * Disconnects and detaches this device and its GATT callback from the shared controller.
     */
    @Override
    public void onPause() {
        mController.disconnect(getType());
        mController.setDevice(null);
        mController.setGattCallback(null);
        // No state comes back for a connect cut short here, so onResume may connect again.
        isConnecting = false;
    }

    public void weakDisconnect() {
        mController.setDevice(null);
        mController.setGattCallback(null);
    }

    public void disconnect() {
        mController.disconnect(getType());
    }

    public boolean isConnected() {
        return mController.isConnecting(getType());
    }
    /**
     * Set by reConnect and onResume, and cleared when connectState is reported or on onPause. Until
     * then, further connect calls are ignored.
     */
    private boolean isConnecting = false;

    public void reConnect(String mac, GattConnectCallback callback) {
        if (isConnecting) {

            return;
        }
        if (TextUtils.isEmpty(mac)) {

            return;
        }
        // Pending commands are dropped before the new connection, and their callbacks are never
        // called.
        if (mHandleCommands != null) {
            if (mUIHandler != null) mUIHandler.removeCallbacksAndMessages(null);
            mHandleCommands.clear();
        }
        mController.disconnect(getType());

        mGattConnectCallback = callback;
        mController.setDevice(this);
        mController.setGattCallback(this);
        mController.connect(mDeviceType, mac);
        isConnecting = true;
    }

    public void onResume(String mac) {
        if (TextUtils.isEmpty(mac)) {

            return;
        }

        if (isConnecting) {

            return;
        }
        mController.setDevice(this);
        // Subclasses returning true from isNeedReconnectGatt connect with the extra true flag.
        // Unlike reConnect, this keeps pending commands.
        if (isNeedReconnectGatt()) {
            mController.connect(mDeviceType, mac, true);
        } else
            mController.connect(mDeviceType, mac);
        isConnecting = true;
        mController.setGattCallback(this);
    }
    /*
    * 蓝牙是否在线
    * */
    public boolean online() {
        return mController.isConnecting(mDeviceType);
    }

    /**
     * Status reaches the callback only for this device's type, but isConnecting is cleared for any
     * reported type.
     */
    public void connectState(int deviceType, boolean isConnect) {
        if (mGattConnectCallback != null && deviceType == mDeviceType) {
            mGattConnectCallback.status(isConnect);
        }
        isConnecting = false;
    }

    public void readCommand(int deviceType, String command) {
        if (mDeviceType == deviceType && !TextUtils.isEmpty(command) && !ListUtil.isEmpty(mHandleCommands)) {
            // Frames are upper-cased before matching, so confirm prefixes must be upper case. Only
            // the first registration in list order whose prefix matches is served.
            command = command.toUpperCase();
            LogUtil.e("readCommand" + command);
            for (HandleCommand handleCommand : mHandleCommands) {
                if (command.startsWith(handleCommand.command)) {
                    handleCommand.callback.success(command);
                    // Only entries with a timeout, registered by sendCommandWithRes, are removed
                    // after success; the break right after the removal ends the loop before the
                    // list is iterated again.
                    if (handleCommand.outTime != null) {
                        mUIHandler.removeCallbacks(handleCommand.outTime);
                        mHandleCommands.remove(handleCommand);
                    }
                    break;
                }
            }
        }
    }

    private boolean checkHandleCommand(HandleCommand command) {
        if (mHandleCommands == null || mHandleCommands.size() == 0) {
            return false;
        }
        for (HandleCommand handleCommand : mHandleCommands) {
            if (handleCommand.command.equals(command.command)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips registration when a handler with the same confirm string already exists;
     * sendCommandWithRes does not use this check.
     */
    private void addHandleCommand(HandleCommand handleCommand) {
        if (checkHandleCommand(handleCommand)) {
            return;
        }
        mHandleCommands.add(handleCommand);
    }

    @Override
    public void sendCommand(String command, String confirmCommand, CommandCallback callback) {
        sendCommandWithRes(command, confirmCommand, callback);
    }

    /**
     * Goes through the BluetoothController singleton rather than the mController field.
     */
    protected boolean sendCommand(String command) {

       return BluetoothController.getInstance().sendCommand(getType(), command);
    }

    public boolean sendCommandWithRes(String command, String confirmCommand, CommandCallback callback) {
        // When offline, the callback fails at once and nothing is sent.
        if (!online()) {
            if (callback != null) {
                callback.failed();
            }

            return false;
        }

        if (!TextUtils.isEmpty(confirmCommand) && callback != null) {
            if (mHandleCommands == null) {
                mHandleCommands = new ArrayList<>();
            }
            final HandleCommand handleCommand = new HandleCommand();
            handleCommand.command = confirmCommand;
            handleCommand.callback = callback;
            handleCommand.callback.setType(mDeviceType);
            final OutTime outTime = new OutTime(callback);
            // On timeout the entry is removed first, then failed() is called, so a late reply no
            // longer matches it.
            handleCommand.outTime = new Runnable() {
                @Override
                public void run() {
                    mHandleCommands.remove(handleCommand);
                    outTime.run();
                }
            };
            // Registered before sending so a fast reply can find it. A failed send leaves the
            // entry until the ten-second timeout fails it.
            mUIHandler.postDelayed(handleCommand.outTime, COMMAND_OUT_TIME);
            mHandleCommands.add(handleCommand);

            LogUtil.e("confirmCommand = " + confirmCommand);
        }

        boolean result = mController.sendCommand(mDeviceType, command);
        LogUtil.e("sendCommand result = " + result);
        Log.i("Comper","发送指令: "+ command+"\n"+"结果-"+result);
        return result;
    }

    /**
     * An empty confirm string is ignored without calling the callback.
     */
    public void receivedCommand(String confirmCommand, CommandCallback callback) {
        if (TextUtils.isEmpty(confirmCommand)) {
            return;
        }
        if (!online()) {
            callback.failed();
            return;
        }
        if (mHandleCommands == null) {
            mHandleCommands = new ArrayList<>();
        }
        HandleCommand handleCommand = new HandleCommand();
        handleCommand.command = confirmCommand;
        handleCommand.callback = callback;
        handleCommand.callback.setType(mDeviceType);
        addHandleCommand(handleCommand);
    }

    public int getType() {
        return mDeviceType;
    }

    public boolean isNeedReconnectGatt() {
        return false;
    }

    private static class OutTime implements Runnable {
        private CommandCallback callback;

        private OutTime(CommandCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    private class HandleCommand {
        String command;
        CommandCallback callback;
        Runnable outTime;
    }
}
