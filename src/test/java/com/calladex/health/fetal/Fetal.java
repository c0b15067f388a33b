package com.calladex.health.fetal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.testing.Session;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * Test setup for the fetal tests: a pregnant member (her expected date saved as the due-date
 * screen saves it), the phone ready for the doppler, and the records the backend keeps.
 */
final class Fetal {
    private Fetal() {
    }

    /** A new account logged in whose pregnancy has lasted the given days (day 281 is the due date). */
    static Session pregnant(int days) {
        Session s = Session.logIn();
        String due = LocalDate.now().plusDays(281 - days).toString();
        s.call("Health2User/expectedSave", "expected_date", due);
        UserProfileConfig.INSTANCE.setExpectedDate(s.uid, due);
        return s;
    }

    /** Bluetooth on and set up for this test's application, location on, and the permissions granted. */
    static void phoneReady() {
        com.calladex.health.device.Session.bluetoothOn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** A heart rate measurement stored for the member, as the measuring screen uploads it; its tid. */
    static String addRate(Session s, long ctime, String samples) {
        String[] values = samples.split(",");
        int sum = 0;
        for (String v : values) sum += Integer.parseInt(v);
        Map<?, ?> added = (Map<?, ?>) s.call("Health2Fetal/add", "fetal", String.valueOf(sum / values.length),
                "ctime", String.valueOf(ctime), "data", samples, "long_time", String.valueOf(values.length));
        return (String) added.get("tid");
    }

    /** The member's heart rate (kind "fetal") or movement ("fetalmove") records the backend lists, as one text. */
    static String listed(Session s, String kind) {
        Map<?, ?> page = (Map<?, ?>) s.call(kind.equals("fetal") ? "Health2Fetal/getList" : "Health2Fetalmove/getList");
        return String.valueOf((List<?>) page.get("list"));
    }
}
