package com.calladex.health.forehead;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calladex.health.lib.bluetooth.device.EarThermometerScale;
import com.calladex.health.lib.bluetooth.device.ForeHeadScale;
import com.calladex.health.testing.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Test setup for the temperature, enterprise, heart-rate and epidemic tests: the phone's Bluetooth
 * and location switched on with their permissions granted, a finger on a button, and the readings
 * the backend stand-in keeps for a member.
 */
final class Thermometers {
    private Thermometers() {
    }

    /**
     * Bluetooth LE and location on, and the permissions the screens ask for granted (exact alarms
     * too). No peripheral, link or screen callback of an earlier test in the same JVM stays: the
     * Bluetooth layer is set up again and the thermometers' singletons forget their links.
     */
    static void phoneReady() {
        com.calladex.health.device.Session.bluetoothOn();
        try {
            for (Class<?> scale : new Class<?>[]{ForeHeadScale.class, EarThermometerScale.class}) {
                for (String name : new String[]{"connected", "mac_address", "last_cmd", "callbacks"}) {
                    Field f = scale.getDeclaredField(name);
                    f.setAccessible(true);
                    if (name.equals("callbacks")) ((Map<?, ?>) f.get(null)).clear();
                    else f.set(null, name.equals("connected") ? (Object) false : "");
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Opens the activity the given one started last, with that Intent, keeping its controller. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + ", got " + intent,
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A finger put on the view and lifted, for the buttons that act on touch. */
    static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        Session.idle();
    }

    /** The member's readings as the temperature home page lists them, newest first. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> readings(Session s, String uid) {
        Map<String, Object> home = (Map<String, Object>) s.call("Health2Forehead/homePage", "uid", uid, "ctime", "");
        List<Map<String, Object>> all = new java.util.ArrayList<>();
        for (Map<String, Object> day : (List<Map<String, Object>>) home.get("list")) all.addAll((List<Map<String, Object>>) day.get("list"));
        return all;
    }
}
