/*
 * Checks that a temperature typed on the input screen is stored and shown. enter() logs in, sets
 * the unit before the home is built and presses its add button, which opens the input screen. It
 * then types the value, finishes and waits for the result screen. It returns the first stored
 * reading of the user, with the result screen's temperature and status added under "shown".
 */
package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.forehead.view.ForeheadMainActivity;
import com.calladex.health.function.forehead.view.ForeheadResultDetailActivity;
import com.calladex.health.function.forehead.view.InputForeHeadDataActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * Job 39: with no thermometer bound, the add button of the temperature home opens the input
 * screen; the temperature typed there is stored and its result opens. The rule it rests on: a
 * Fahrenheit entry is kept in Celsius cut (not rounded) to one decimal.
 */
@RunWith(RobolectricTestRunner.class)
public class InputTemperatureTest {

    private static Map<String, Object> enter(int unit, String value) {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        // Set before the home and the input screen exist, so the typed value is read in this unit.
        BodyTemperatureConfig.Companion.setUnit(unit);
        ActivityController<ForeheadMainActivity> home = Robolectric.buildActivity(ForeheadMainActivity.class).setup();
        Thermometers.press(home.get().findViewById(R.id.iv_add));
        // The home is paused as it would be with the input screen in front of it.
        home.pause();
        InputForeHeadDataActivity input = Session.next(home.get(), InputForeHeadDataActivity.class);
        ((TextView) input.findViewById(R.id.et_input)).setText(value);
        Session.click(input, R.id.but_finish);
        // Waiting for the input screen to close means the entry was accepted before the result
        // screen is looked up.
        Session.waitFor(input::isFinishing);
        ForeheadResultDetailActivity detail = Session.next(input, ForeheadResultDetailActivity.class);
        Session.waitFor(() -> !Session.text(detail, R.id.status_tv).isEmpty());
        Map<String, Object> stored = Thermometers.readings(s, s.uid).get(0);
        // Joined with one space, e.g. "38.4 Moderate fever".
        stored.put("shown", Session.text(detail, R.id.temperature_tv) + " " + Session.text(detail, R.id.status_tv));
        return stored;
    }

    @Test
    public void aTypedTemperatureIsStoredAndItsResultShown() {
        Map<String, Object> stored = enter(BodyTemperatureConfig.Companion.getCELSIUS(), "38.4");

        assertEquals("38.40", stored.get("centigrade"));
        assertEquals("38.4 Moderate fever", stored.get("shown"));
    }

    @Test
    public void aFahrenheitEntryIsKeptInCelsiusCutToOneDecimal() {
        Map<String, Object> stored = enter(BodyTemperatureConfig.Companion.getFAHRENHEIT(), "100");

        // (100 − 32) × 5/9 = 37.777…, cut to 37.7 and stored as "37.70"; rounding would have given
        // 37.8.
        assertEquals("37.70", stored.get("centigrade"));
        assertEquals("100.00", stored.get("fahrenheit"));
        // The result screen shows the entry in the chosen unit, Fahrenheit here.
        assertEquals("100.0 Slight fever", stored.get("shown"));
    }
}
