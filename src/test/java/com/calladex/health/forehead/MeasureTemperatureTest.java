/*
 * Checks that a reading from a bound forehead thermometer reaches both the server and the
 * temperature home. The simulated device is added and its MAC bound before the home is built, so
 * the add button opens the measuring screen. The test waits for the screen to show it is
 * connecting, sends 37.6 from the device and waits for the screen to close. It then reads the
 * stored value and resumes the home to see the new reading.
 */
package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.forehead.view.ForeheadMainActivity;
import com.calladex.health.function.forehead.view.MeasureForeHeadActivity;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedForeheadThermometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 38: from the temperature home, the add button opens the measuring screen, which finds the
 * bound forehead thermometer; the reading it takes is shown and stored for the member.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureTemperatureTest {

    @Test
    public void theThermometersReadingIsStoredForTheMemberAndShownOnTheHome() {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        SimulatedForeheadThermometer thermometer = SimulatedDevices.add(new SimulatedForeheadThermometer("Comper IR-FT 38", "C0:03:00:00:00:38"));
        // With a MAC bound, the add button leads to MeasureForeHeadActivity rather than the input
        // screen.
        BoundDevice.setForeHeadScaleMac(thermometer.getMac());
        ActivityController<ForeheadMainActivity> home = Robolectric.buildActivity(ForeheadMainActivity.class).setup();

        Thermometers.press(home.get().findViewById(R.id.iv_add));
        home.pause();
        MeasureForeHeadActivity measure = Session.next(home.get(), MeasureForeHeadActivity.class);
        // The device measures only after the screen is connecting, or the reading would have no
        // listener.
        Session.waitFor(() -> measure.findViewById(R.id.pb_connect).getVisibility() == android.view.View.VISIBLE);
        thermometer.measure(37.6);
        Session.waitFor(measure::isFinishing);

        // The server keeps Celsius with two decimals.
        assertEquals("37.60", Thermometers.readings(s, s.uid).get(0).get("centigrade"));
        // Resuming brings the home back in front, and only then is the 37.6 expected to appear.
        home.resume();
        Session.waitFor(() -> "37.6".contentEquals(((TextView) home.get().findViewById(R.id.tv_forhead_status_value)).getText()));
    }
}
