/*
 * Source-only marker annotation, applied to BleConnectStatusCallback's device-type argument; no
 * members.
 */
package com.calladex.health.lib.bluetooth.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {
}
