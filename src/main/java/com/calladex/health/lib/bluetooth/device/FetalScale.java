/*
 * Fetal monitor, device type 4, built on BaseDevice. Frames containing "a604", other than the
 * lower-cased pong command, pass their last two hex characters to ResultCallBack.
 * Connection-status listeners are registered directly on the controller. Destroy closes type 4
 * through the controller singleton, cancels the timer and drops the callback. Returning true from
 * isNeedReconnectGatt makes onResume use the reconnecting connect call.
 */
package com.calladex.health.lib.bluetooth.device;

import android.util.Log;

import com.calladex.health.lib.bluetooth.callback.BleConnectStatusCallback;
import com.calladex.health.lib.bluetooth.command.AllKindsCommand;
import com.calladex.health.lib.bluetooth.command.BluetoothCommand;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.service.BluetoothService;
import com.calladex.health.lib.utils.LogUtil;

import java.util.Timer;

public class FetalScale extends BaseDevice {
    private BluetoothCommand bleCommand;
    private Timer pingTimer=new Timer();
    public FetalScale(BluetoothController controller,String deviceMac) {
        super(4, controller);
    }

    @Override
    public void serviceDiscovered(BluetoothService service) {
        Log.i("TAG","dd");
    }

    public void registBleConnectCallback(BleConnectStatusCallback bleConnectStatusCallback){
        mController.addBleConnectStatusCallback(bleConnectStatusCallback);
    }
    public void unRegistBleConnectCallback(BleConnectStatusCallback bleConnectStatusCallback){
        mController.removeBleConnectStatusCallback(bleConnectStatusCallback);
    }

    @Override
    public void readCommand(int deviceType, String command) {
        super.readCommand(deviceType, command);
        if (command == null) return;
        if (callBack == null ) return;
        // The value is the last byte of the frame as two hex characters.
        String value = command.substring(command.length() - 2, command.length());
        if(value == null  || "".equals(value)){
            LogUtil.i("yzh","subsing is null");
            return;
        }
        // Pong is compared in lower case, so this match assumes incoming frames are lower case.
        if (command.contains("a604") && !command.equals(AllKindsCommand.PONG_COMMAND.toLowerCase())) {
            if(callBack == null) return;
            callBack.onReceiveFetal(value);
            LogUtil.i("yzh","数据回传了。。");
        }
    }

    public int getBluetoothStatus() {
        return mController.getBluetoothStatus(getType());
    }

    public interface ResultCallBack{
        void onReceiveFetal(String result);
    }
    private ResultCallBack callBack;
    public void setCallBack(ResultCallBack callBack){
        this.callBack = callBack;
    }
    public void removeCallBack() {this.callBack = null;}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the connection through the singleton rather than mController, after BaseDevice
        // has cleared pending commands.
        BluetoothController.getInstance().close(4);
        pingTimer.cancel();
        removeCallBack();
    }

    @Override
    public boolean isNeedReconnectGatt() {
        return true;
    }
}
