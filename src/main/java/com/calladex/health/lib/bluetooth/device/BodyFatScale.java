/*
 * Body-fat scale, device type 1. Once services are found it enables notifications on fff4, then
 * writes a unit-selection command to fff1. Readings arrive through readCommand, which lets
 * BaseDevice serve pending commands first. Frames starting with "cf" are then parsed and sent to
 * ResultCallback, and a frame equal to the last one reported is skipped.
 */
package com.calladex.health.lib.bluetooth.device;

import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.BodyFat.BodyFatUtils;
import com.calladex.health.lib.bluetooth.device.BodyFat.Units;
import com.calladex.health.lib.bluetooth.service.BluetoothService;
import com.calladex.health.lib.utils.LogUtil;

public class BodyFatScale extends BaseDevice {

    /**
     * -1 means no unit was set here, so serviceDiscovered falls back to UnitConfig.getUnit().
     */
    private int unit = -1;
    private ResultCallback mCallback;
    private String mRecordData;

    public BodyFatScale(BluetoothController controller) {
        super(1, controller);
    }

    public BodyFatScale setUnit(int unit) {
        this.unit = unit;
        return this;
    }

    public BodyFatScale setResultCallback(ResultCallback callback) {
        mCallback = callback;
        return this;
    }


    public interface ResultCallback {
        void result(BodyFat fat);
    }

    @Override
    public void serviceDiscovered(BluetoothService service) {
        String type = Units.convert(-1 == unit ? UnitConfig.getUnit() : unit);
        String command = BodyFatUtils.assemblyData(type, "01");

        String notifyUUID = formatUUID("fff4");
        String characteristicUUID = formatUUID("fff1");

        service.setCharacteristic(getType(), notifyUUID);
        service.setCharacteristicNotification(getType());
        // Blocks the calling thread for 500 ms between enabling notifications and switching to the
        // write characteristic.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        LogUtil.e("command = " + command);
        service.setCharacteristic(getType(), characteristicUUID);
        boolean sendCommand = service.sendCommand(getType(), command);
        LogUtil.e("sendCommand = " + sendCommand);
    }

    /**
     * Expands a 16-bit id into the Bluetooth base UUID; for example "fff4" becomes
     * "0000fff4-0000-1000-8000-00805f9b34fb".
     */
    private String formatUUID(String bastShortUUID) {
        return "0000" + bastShortUUID + "-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public void readCommand(int deviceType, String command) {
        super.readCommand(deviceType, command);
        // The command here is the original argument, since BaseDevice upper-cases only its own
        // copy, so the lower-case "cf" test sees the frame as received. The first 22 characters
        // are parsed.
        if (deviceType == 1 && command.length() >= 22) {
            if (command.startsWith("cf")) {
                BodyFat bodyFat = BodyFatUtils.parseData(command.substring(0, 22));
                // The whole frame, not just 22 characters, is compared with the last reported one,
                // so a repeated identical frame reports once.
                if (bodyFat != null && !command.equals(mRecordData)) {
                    LogUtil.d("protein:" + bodyFat.getProtein());
                    if (mCallback != null) {
                        mCallback.result(bodyFat);
                    }
                    mRecordData = command;
                }
            }

        }
    }
}
