package com.calladex.health.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.service.BluetoothScan;
import com.calladex.health.testing.Gatt;
import com.inuker.bluetooth.library.simulated.SimulatedDevice;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Test setup for the device, weight and plan tests: the shared login (testing.Session) with the
 * profile the figures here are reckoned for (a man, 170 cm, born 1990), the phone's Bluetooth,
 * and the backend's answers as lists.
 */
public final class Session {
    final com.calladex.health.testing.Session account;
    final String uid;

    private Session(com.calladex.health.testing.Session account) {
        this.account = account;
        this.uid = account.uid;
    }

    static Session login() {
        bluetoothOn();
        return new Session(com.calladex.health.testing.Session.logIn("Tester", "1990-01-01", "170", "1"));
    }

    /**
     * The phone's Bluetooth as the device screens need it: LE supported, permitted and on, no
     * simulated peripheral from an earlier test in range. Robolectric makes a new application for
     * each test but keeps static state, so the Bluetooth layer's singletons are cleared and set up
     * again for this test's application, as the application start does.
     */
    public static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        for (SimulatedDevice device : SimulatedDevices.all()) device.detach();
        SimulatedDevices.clear();
        BluetoothScan.INSTANCE.release();
        try {
            for (String field : new String[]{"mInitialized", "mAdapter", "mController"}) {
                Field f = BluetoothHelper.class.getDeclaredField(field);
                f.setAccessible(true);
                f.set(null, field.equals("mInitialized") ? (Object) false : null);
            }
            Field instance = BluetoothController.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Gatt.bluetoothOn();
        BluetoothHelper.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls an endpoint as this account. */
    Map<?, ?> call(String path, String... params) {
        return (Map<?, ?>) account.call(path, params);
    }

    /** The answer of an endpoint that returns a list. */
    Object[] list(String path, String... params) {
        return ((List<?>) account.call(path, params)).toArray();
    }
}
