package com.calladex.health.pregnancy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.PopupWindow;

import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.home.model.PreconceptionEntity;
import com.calladex.health.testing.Session;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test setup for the pregnancy tests: a member trying to conceive whose cycle is set as the
 * menses-info screen saves it, readings she took, and the phone's Bluetooth for the thermometer.
 */
final class Bbt {
    private Bbt() {
    }

    /** A new account whose member's last period began on lastPeriod, with the cycle and period lengths; Celsius. */
    static Session trying(LocalDate lastPeriod, int cycle, int days) {
        Session s = Session.logIn();
        TemperatureUnitConfig.setCurrentTemperatureUnit(TemperatureUnitConfig.CELSIUS);
        s.call("Health2User/periodInfoSave", "period_cycle", String.valueOf(cycle), "period_days", String.valueOf(days),
                "last_period", lastPeriod.toString());
        PreconceptionEntity entity = new PreconceptionEntity();
        entity.setLast_period(lastPeriod.toString());
        entity.setPeriod_cycle(String.valueOf(cycle));
        entity.setPeriod_days(String.valueOf(days));
        UserProfileConfig.INSTANCE.savePreconception(s.uid, entity);
        return s;
    }

    /** A reading taken at the time (seconds) and sent as the measuring screen sends it; its tid. */
    static String add(Session s, double celsius, long ctime) {
        return String.valueOf(((Map<?, ?>) s.call("Health2Temperature/add", "bbt",
                celsius + "-" + ctime + "-0-" + (celsius * 9 / 5 + 32))).get("tid"));
    }

    /** The member's readings as the record list gives them, newest first (tid, result, ...). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> readings(Session s) {
        List<Map<String, Object>> all = new ArrayList<>();
        Map<String, Object> page = (Map<String, Object>) s.call("Health2Temperature/getList", "ctime_stamp", "");
        for (Map<String, Object> month : (List<Map<String, Object>>) page.get("list")) {
            all.addAll((List<Map<String, Object>>) month.get("data"));
        }
        return all;
    }

    /** Bluetooth on with the permissions the measuring screen asks for, no device from an earlier test in range. */
    static void phoneReady() {
        com.calladex.health.device.Session.bluetoothOn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
    }

    /** The picker that opened last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
