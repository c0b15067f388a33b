/*
 * The UUID of the standard Client Characteristic Configuration descriptor, through which
 * notifications are switched on.
 */
package com.calladex.health.lib.bluetooth.attribute;

/**
 * Standard GATT attribute UUIDs.
 */
public class SampleGattAttributes {
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
