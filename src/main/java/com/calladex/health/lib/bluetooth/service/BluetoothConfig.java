package com.calladex.health.lib.bluetooth.service;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import com.calladex.health.lib.bluetooth.command.BluetoothCommand;

import java.util.UUID;

/**
 * Device types and their advertised name prefixes, and the broadcasts BluetoothService sends to
 * BluetoothController. Types: 0 weight scale, 1 body fat scale, 2 and 8 skin care devices,
 * 3 forehead thermometer, 4 fetal doppler, 5 preconception thermometer, 6 ear thermometer.
 */
public class BluetoothConfig {

    public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    /**
     * The name prefix a scanned device of this type advertises; null for an unknown type.
     */
    public static String getTagByType(int type) {
        switch (type) {
            case 0:
                return "Comper WS";
            case 1:
                return "Comper BF";
            case 2:
                return "Comper SK1";
            case 3:
                return "Comper IR-FT";
            case 4:
                return "Comper FD";
            case 5:
                return "Comper BBT";
            case 6:
                return "Comper IR-EFT";
            case 8:
                return "Comper SK2";
            default:
                return null;
        }
    }

    public static IntentFilter getGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.example.bluetooth.le.ACTION_BLE_CONNECT_SCALE_STATUS");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Device name for logs.
     */
    public static String getDevice(int type) {
        switch (type) {
            case 0:
                return "体重秤";
            case 8:
                return BluetoothCommand.get_device_name(2);
            default:
                return BluetoothCommand.get_device_name(type);
        }
    }
}
