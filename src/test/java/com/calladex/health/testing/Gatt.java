/*
 * Connects a simulated peripheral to Robolectric's Bluetooth shadows so app code using
 * android.bluetooth talks to it as to a GATT server. bluetoothOn grants the Bluetooth and location
 * permissions, declares BLE support and enables the default adapter. wire installs a connection
 * interceptor on the remote device at the simulated device's address. When the app connects, the
 * interceptor builds one primary service from the device's characteristics and wraps the app's
 * callback so that writes reach the device first. It also attaches a link whose notifications and
 * power-off, like the connection itself, reach the app only when the test idles the main looper.
 */
package com.calladex.health.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.simulated.SimulatedDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Test wiring of a simulated peripheral (stubs/libs) to Robolectric's Bluetooth shadows for what
 * the app reaches through android.bluetooth: a GATT connection to the device's address offers its
 * service; writes go to the device and are confirmed to the app, notification set-up is
 * confirmed, and what the device sends arrives as notifications on the main looper.
 */
public final class Gatt {
    /**
     * Client characteristic configuration descriptor from the Bluetooth standard; each
     * characteristic gets one so the app's write to enable notifications has a descriptor to
     * target.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Gatt() {
    }

    public static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions, then sets the feature and adapter state that scanning and
        // connecting code checks before it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    public static void wire(SimulatedDevice device) {
        // One handler per wire call; connection, notification and power-off callbacks all go
        // through it, so they run on the main looper in post order.
        Handler main = new Handler(Looper.getMainLooper());
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getMac())).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            // Captured before setGattCallback below replaces it; the wrapper forwards to this
            // original, and reading the callback afterwards would make the wrapper call itself.
            BluetoothGattCallback app = shadow.getGattCallback();
            BluetoothGattService service = new BluetoothGattService(device.getService(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            Map<UUID, BluetoothGattCharacteristic> characters = new HashMap<>();
            for (UUID uuid : device.getCharacters()) {
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
                c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(c);
                // Lets the shadow accept setCharacteristicNotification for this characteristic.
                shadow.allowCharacteristicNotification(c);
                // Keyed by UUID so a notification from the device updates the same characteristic
                // object the app discovered.
                characters.put(uuid, c);
            }
            shadow.addDiscoverableService(service);
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    app.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    // The device sees the written value before the app's write callback runs.
                    device.write(c.getUuid(), c.getValue());
                    app.onCharacteristicWrite(g, c, status);
                }
            });
            device.attach(new SimulatedDevice.Link() {
                @Override
                public void onNotify(SimulatedDevice d, UUID s, UUID character, byte[] value) {
                    // Posting delivers the change on the main looper, after any callbacks already
                    // queued, whatever thread the device calls from.
                    main.post(() -> {
                        BluetoothGattCharacteristic c = characters.get(character);
                        // The app reads the new bytes from the characteristic itself, so they are
                        // set on it before the callback.
                        c.setValue(value);
                        app.onCharacteristicChanged(gatt, c);
                    });
                }

                @Override
                public void onPowerOff(SimulatedDevice d) {
                    main.post(() -> shadow.notifyDisconnection(d.getMac()));
                }
            });
            // Posted rather than called, so the connection is reported only after the interceptor
            // returns and the test next idles the main looper.
            main.post(() -> shadow.notifyConnection(device.getMac()));
        });
    }
}
