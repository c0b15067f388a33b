/*
 * Base for a Bluetooth over-the-air firmware upgrader. It holds the context, target device
 * address, patch file path and a callback, and leaves patch sizing, start and stop to subclasses.
 * It shares numeric command and status codes, and the status codes are the values passed to
 * Callback.onFinish, where STATUS_OK means success. The one-argument constructor leaves address,
 * path and callback null until the setters supply them.
 */
package com.calladex.health.function.update.modle;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import java.util.UUID;

public abstract class OtaUpgrader {

    /**
     * Command codes numbered 1 through 7, one for each named upgrade step.
     */
    public static final int COMMAND_PREPARE_DOWNLOAD = 0x1;
    public static final int COMMAND_DOWNLOAD = 0x2;
    public static final int COMMAND_VERIFY = 0x3;
    public static final int COMMAND_FINISH = 0x4;
    public static final int COMMAND_GET_STATUS = 0x5;
    public static final int COMMAND_CLEAR_STATUS = 0x6;
    public static final int COMMAND_ABORT = 0x7;

    /**
     * Status codes reported through Callback.onFinish. Only 0 means success, and the value 1
     * (STATUS_UNSUPPORTED_COMMAND) is declared at the end of the list.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_ILLEGAL_STATE = 2;
    public static final int STATUS_VERIFICATION_FAILED = 3;
    public static final int STATUS_INVALID_IMAGE = 4;
    public static final int STATUS_INVALID_IMAGE_SIZE = 5;
    public static final int STATUS_MORE_DATA = 6;
    public static final int STATUS_INVALID_APPID = 7;
    public static final int STATUS_INVALID_VERSION = 8;
    public static final int STATUS_DISCONNECT = 9;
    public static final int STATUS_TIMEOUT = 10;
    public static final int STATUS_INVALID_DEVICE_ADDRESS = 11;
    public static final int STATUS_INVALID_FILE_PATH = 12;
    public static final int STATUS_IO_ERROR = 13;
    public static final int STATUS_NOT_BOND = 14;
    public static final int STATUS_BAD_ID = 129;
    public static final int STATUS_BAD_MAJOR = 130;
    public static final int STATUS_TOO_MUCH_DATA = 131;
    public static final int STATUS_TOO_SHORT = 132;
    public static final int STATUS_ABORT = 133;
    public static final int STATUS_UNKNOWN = 255;
    public static final int STATUS_UNSUPPORTED_COMMAND = 1;

    /**
     * The standard Bluetooth Client Characteristic Configuration descriptor (0x2902) on the
     * Bluetooth base UUID.
     */
    public static final UUID UUID_CLIENT_CONFIGURATION =
            java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected Context mContext;
    protected String mPatchFilePath;
    protected String mDeviceAddress;
    protected Callback mCallback;

    public OtaUpgrader(Context context) {
        // Passes nulls to the full constructor, so setDeviceAddress, setPatchFilePath and
        // setCallback must fill these fields afterwards.
        this(context, null, null, null);
    }

    public OtaUpgrader(Context context, String deviceAddress, String patchFilePath, Callback callback) {
        mContext = context;
        mDeviceAddress = deviceAddress;
        mPatchFilePath = patchFilePath;
        mCallback = callback;
    }

    public void setDeviceAddress(String deviceAddress) {
        mDeviceAddress = deviceAddress;
    }

    public void setPatchFilePath(String patchFilePath) {
        mPatchFilePath = patchFilePath;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public abstract int getPatchSize();

    /**
     * 开始升级
     */
    public abstract void start();

    /**
     * 终止升级
     */
    public abstract void stop();

    /* Converting the GATT response to OTA Status enum */
    protected int convertGattStatus(int gattStatus) {
        // Only GATT_SUCCESS maps to STATUS_OK. Any other GATT code, for example 133, becomes
        // STATUS_UNKNOWN (255) and not the equal-valued STATUS_ABORT.
        switch (gattStatus) {
            case BluetoothGatt.GATT_SUCCESS:
                return STATUS_OK;
            default:
                return STATUS_UNKNOWN;
        }
    }

    /**
     * Receives upgrade progress as a current value and a percent, and a single status code on
     * finish; UpDateActivity shows the percent and treats any status other than STATUS_OK as
     * failure.
     */
    public interface Callback {

        void onProgress(int current, int percent);

        void onFinish(int status);
    }
}
