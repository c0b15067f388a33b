/*
 * Source-only marker annotation, applied to GattCallback's status parameter; it declares no
 * members.
 */
package com.calladex.health.lib.bluetooth.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothStatus {
}
