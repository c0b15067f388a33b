package com.calladex.health.skincare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import com.calladex.health.backend.Backend;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.testing.Gatt;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedSkinCareDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test setup for the skin-care tests: an account on the backend stand-in logged in as the login
 * screen leaves it, the phone's Bluetooth and location on, and the skin-care device (a simulated
 * peripheral that keeps what the app writes to it) bound on the server and in the app.
 */
final class SkinSession {
    static final String MAC = "C0:FF:EE:00:00:55";

    final Session account;

    private SkinSession(Session account) {
        this.account = account;
    }

    /** The simulated device, recording every command (as hex) the app writes to it. */
    static final class Device extends SimulatedSkinCareDevice {
        final List<String> commands = new ArrayList<>();

        Device() {
            super(BluetoothConfig.getTagByType(2), MAC);
        }

        @Override
        protected void onCommand(String hex) {
            commands.add(hex);
            super.onCommand(hex);
        }

        /** The commands written, by their command byte, e.g. "57". */
        List<String> sent(String command) {
            List<String> list = new ArrayList<>();
            for (String c : commands) if (c.length() >= 6 && c.substring(4, 6).equals(command)) list.add(c);
            return list;
        }
    }

    static SkinSession login() {
        // The voice prompts and videos the phone plays: one second each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Backend.start();
        // The device link and the care session are app-wide singletons that outlive an earlier test.
        SkinCareScale.INSTANCE.removeAllCallbacks();
        SkinCareTimeHelper.INSTANCE.onDestroy();
        return new SkinSession(Session.logIn("Tester", "1990-01-01", "165", "0"));
    }

    /** Bluetooth and location on, and the skin-care device switched on nearby. */
    static Device phone() {
        Gatt.bluetoothOn();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SimulatedDevices.clear();
        return SimulatedDevices.add(new Device());
    }

    /** The phone ready and the skin-care device bound (type 5 on the server), as binding leaves it. */
    Device bindDevice() {
        Device device = phone();
        call("Health2Bind/bind", "type", "5", "mac", MAC, "firmware_version", "1.0.0.0");
        BoundDevice.setBeautyScaleMac(MAC);
        BoundDevice.setCurrSkinScaleType(1);
        return device;
    }

    /** Calls an endpoint as this account. */
    Map<?, ?> call(String path, String... params) {
        return (Map<?, ?>) account.call(path, params);
    }

    /** The answer of an endpoint that returns a list. */
    List<?> callList(String path, String... params) {
        return (List<?>) account.call(path, params);
    }

    /** The Intent the activity started next, once it has started one. */
    static Intent next(Activity from) {
        Session.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lets real time pass, as between two taps. */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Session.idle();
    }
}
