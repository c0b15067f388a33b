/*
 * Drives a Bluetooth weight scale over hex-string commands. On discovery it sets up the scale's
 * characteristic and handshake, and it sends unit and battery queries and listens for live and
 * stable weight frames. Every weight or unit reply first passes checkUnit, which syncs the app's
 * unit setting with the unit code at the end of the frame and drops the frame when they differ.
 * Weights arrive as four hex digits in hundredths, and raw frames read by the device are also
 * forwarded to an optional ResultCallback.
 */
package com.calladex.health.lib.bluetooth.device;

import com.calladex.health.config.base.EventConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.lib.bluetooth.callback.CommandCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.service.BluetoothService;
import com.calladex.health.lib.utils.LogUtil;

public class WeightScale extends BaseDevice {
    public WeightScale(BluetoothController controller) {
        super(0, controller);
    }

    /**
     * Unit codes 1 and 2 map to their own commands; any other value, including 0, sends the
     * AC048C00 command.
     */
    public void setUnit(int unit, CommandCallback callback) {
        String command;
        switch (unit) {
            case 1:
                command = "AC048C01";
                break;
            case 2:
                command = "AC048C02";
                break;
            default:
                command = "AC048C00";
                break;
        }
        sendCommand(command, "A70392", callback);
    }

    public void getBattery(final CommandCallback callback) {
        sendCommand("AC0385", "A70497", new CommandCallback() {
            @Override
            public void success(String data) {
                // The battery level is two hex digits at characters 6 to 8, clamped into 0 to 100;
                // e.g. "5A" gives 90. callback is used without a null check.
                int result = Integer.valueOf(data.substring(6, 8), 16);
                if (result < 0) {
                    result = 0;
                }else if(result>100){
                    result=100;
                }
                callback.success(String.valueOf(result));
            }
        });
    }

    public void getUnit(final CommandCallback callback) {
        sendCommand("AC038D", "A70495", new CommandCallback() {
            @Override
            public void success(String data) {
                // When checkUnit finds a unit change it has already updated the app setting, so
                // this reply is dropped and callback is not called.
                if (!checkUnit(data)) {
                    return;
                }
                if (callback != null) {
                    int length=data.length();
                    callback.success(data.substring(length - 2, length));
                }
            }
        });
    }

    /**
     * Set once the scale reads 0.5 or less, so stopMeasuring fires only once per step-off; cleared
     * by any heavier reading.
     */
    private boolean mMeasuringStopped;

    public void getWeight(final CallBack callback) {
        mMeasuringStopped = false;
        receivedCommand("A7069D", new CommandCallback() {
            @Override
            public void success(String data) {
                if (!checkUnit(data)) {
                    return;
                }
                String weight = data.substring(6, 10);
                //0.5以下判定为下称
                weight = checkHexString(weight);
                if (Float.parseFloat(weight) <= 0.5) {
                    if (!mMeasuringStopped) {
                        callback.stopMeasuring();
                        mMeasuringStopped = true;
                    }
                } else {
                    mMeasuringStopped = false;
                    callback.getPromptlyWeight(weight);
                }
            }
        });
        // Stable frames skip the 0.5 threshold and are passed on whenever checkUnit accepts them.
        receivedCommand("A70696", new CommandCallback() {
            @Override
            public void success(String data) {
                if (!checkUnit(data)) {
                    return;
                }
                String weight = data.substring(6, 10);
                weight = checkHexString(weight);
                callback.getStableWeight(weight);
            }
        });
    }

    private boolean checkUnit(String data) {
        int length=data.length();
        // The unit code is the last two characters read as decimal digits, not hex; a non-numeric
        // pair throws NumberFormatException.
        int unit = Integer.parseInt(data.substring(length - 2, length));
        int unitConfig = UnitConfig.getUnitByDeviceCode(unit);
        if (UnitConfig.getUnit() != unitConfig) {
            UnitConfig.setUnit(unitConfig);
            EventConfig.changeUnit();
            return false;
        }
        return true;
    }

    private String checkHexString(String data) {
        // Example: "1CD2" is 7378, giving "73.78".
        return String.valueOf((double) Integer.valueOf(data, 16) / 100);
    }

    @Override
    public void serviceDiscovered(BluetoothService service) {
        service.setCharacteristic(getType(), "8a848ace-9082-474e-0090-4f1755c695af");
        service.setCharacteristicNotification(getType());
        service.sendCommand(getType(),"AC0682");
        LogUtil.d("体重秤发送握手指令");
        service.sendPing(getType(),"AC038F");
        LogUtil.d("体重秤发送ping指令");
    }

    @Override
    public void readCommand(int type, String data) {
        super.readCommand(type, data);
        if (callback != null) {
            callback.result(type,data);
        }
    }

    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback {
        void result(int type,String data);
    }

    public interface CallBack {
        void getPromptlyWeight(String weight);
        void getStableWeight(String weight);
        void stopMeasuring();
    }
}
