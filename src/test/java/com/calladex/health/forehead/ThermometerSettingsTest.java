/*
 * Checks the thermometer settings screen reached from the temperature home's title button while
 * simulated thermometers are present. In the first test a subclass of the simulated ear
 * thermometer records each hex command it receives, so the test can wait for the commands that the
 * unit and mute changes send; the chosen values are then read from BodyTemperatureConfig, and the
 * resumed home must show the stored 37.0 °C reading as 98.6 °F. The second test binds only the ear
 * thermometer while a forehead one is registered, and checks that the mute row is shown.
 */
package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.forehead.view.ForeheadMainActivity;
import com.calladex.health.function.setting.BodyTemperatureSettingActivity;
import com.calladex.health.lib.bluetooth.device.EarThermometerScale;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedEarThermometer;
import com.inuker.bluetooth.library.simulated.SimulatedForeheadThermometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 45: with a forehead and an ear thermometer bound, the settings button of the temperature
 * home opens the thermometer settings; the unit and mute chosen there go to the connected ear
 * thermometer, are kept, and the home shows the readings in the new unit.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermometerSettingsTest {

    @Test
    public void theUnitAndMuteGoToTheThermometerAndAreKept() {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        // Celsius and mute off are set first, so the clicks below change the unit to Fahrenheit
        // and turn mute on.
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        BodyTemperatureConfig.Companion.setMute(false);
        // A CopyOnWriteArrayList lets the device's callback add commands while the polling test
        // reads the size, without locking.
        List<String> commands = new CopyOnWriteArrayList<>();
        SimulatedEarThermometer ear = SimulatedDevices.add(new SimulatedEarThermometer("Comper IR-EFT 45", "C0:06:00:00:00:45") {
            @Override
            protected void onCommand(String hex) {
                // The command is recorded before it goes to super, so the simulated device still
                // handles it as usual.
                commands.add(hex);
                super.onCommand(hex);
            }
        });
        BoundDevice.setEarScaleMac(ear.getMac(), "1.0");
        BoundDevice.setForeHeadScaleMac(SimulatedDevices.add(new SimulatedForeheadThermometer("Comper IR-FT 45", "C0:03:00:00:00:45")).getMac());
        // One reading a minute old at 37.0 °C, which is 37×1.8+32 = 98.6 °F, the value the home
        // must show after the switch.
        s.call("Health2Forehead/add", "forehead", "1-" + s.uid + "-37.0-98.6-" + (System.currentTimeMillis() / 1000 - 60) + "-0-0;");
        ActivityController<ForeheadMainActivity> home = Robolectric.buildActivity(ForeheadMainActivity.class).setup();
        // The ear thermometer must be connected for the settings' commands to reach the simulated
        // device and be counted.
        Session.waitFor(EarThermometerScale.INSTANCE::isConnected);

        Session.click(home.get(), R.id.title_other);
        // The home is paused by hand, as when another screen covers it, so the later resume runs
        // its resume path and can show the new unit.
        home.pause();
        BodyTemperatureSettingActivity settings = Session.next(home.get(), BodyTemperatureSettingActivity.class);
        // Commands already sent when connecting are counted out, so the wait below sees only the
        // ones the two clicks cause.
        int sent = commands.size();
        Session.click(settings, R.id.tv_unit_f);
        Session.click(settings, R.id.sw_mute);
        Session.waitFor(() -> commands.size() >= sent + 2);
        Session.click(settings, R.id.tv_complete);

        assertEquals(BodyTemperatureConfig.Companion.getFAHRENHEIT(), BodyTemperatureConfig.Companion.getUnit());
        assertTrue(BodyTemperatureConfig.Companion.getMute());
        home.resume();
        // getText returns a CharSequence, hence contentEquals rather than equals.
        Session.waitFor(() -> "98.6".contentEquals(((TextView) home.get().findViewById(R.id.tv_forhead_status_value)).getText()));
    }

    @Test
    public void withOnlyAnEarThermometerBoundAForeheadOneNearbyIsPassedOverAndTheSettingsOfferMute() {
        Thermometers.phoneReady();
        Session.logIn();
        // A forehead thermometer is registered but not bound; only the ear one is bound, and the
        // test waits for its link.
        SimulatedDevices.add(new SimulatedForeheadThermometer("Comper IR-FT 46", "C0:03:00:00:00:46"));
        BoundDevice.setEarScaleMac(SimulatedDevices.add(new SimulatedEarThermometer("Comper IR-EFT 46", "C0:06:00:00:00:46")).getMac(), "1.0");
        ActivityController<ForeheadMainActivity> home = Robolectric.buildActivity(ForeheadMainActivity.class).setup();
        Session.waitFor(EarThermometerScale.INSTANCE::isConnected);

        Session.click(home.get(), R.id.title_other);
        BodyTemperatureSettingActivity settings = Session.next(home.get(), BodyTemperatureSettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_mute).getVisibility());
    }
}
