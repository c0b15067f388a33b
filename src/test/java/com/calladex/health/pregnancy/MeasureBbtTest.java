/*
 * Registers a simulated thermometer, binds its mac, then walks from the home's add button through
 * the bind-success screen to the measuring screen. There the simulated device sends 36.75. The
 * test waits for the screen to show the value and close, then checks the stored reading and the
 * tid of the detail screen started next.
 */
package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.pregnancy.view.MeasurePreconceptionActivity;
import com.calladex.health.function.pregnancy.view.PreconceptionBindSuccessActivity;
import com.calladex.health.function.pregnancy.view.PreconceptionDetailActivity;
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedBbtThermometer;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

/**
 * Job 57: with the thermometer bound, the home's add button leads to the measuring screen, which
 * connects to it; the reading it takes is stored for the member and its detail opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureBbtTest {

    @Test
    public void theThermometersReadingIsStoredAndItsDetailOpens() {
        Bbt.phoneReady();
        Session s = Bbt.trying(LocalDate.now().minusDays(3), 28, 5);
        // SimulatedDevices holds the device that the app's Bluetooth layer connects to in this
        // test.
        SimulatedBbtThermometer thermometer = SimulatedDevices.add(new SimulatedBbtThermometer("Comper BBT", "C0:05:00:00:00:57"));
        // Binding its mac is what sends the add button to the bind-success screen instead of the
        // input screen.
        BoundDevice.setPreconceptionScaleMac(thermometer.getMac());
        PregnancyHomeActivity home = Robolectric.buildActivity(PregnancyHomeActivity.class).setup().get();

        Session.click(home, R.id.tv_action_add);
        PreconceptionBindSuccessActivity ready = Session.next(home, PreconceptionBindSuccessActivity.class);
        Session.click(ready, R.id.tv_complete);
        MeasurePreconceptionActivity measure = Session.next(ready, MeasurePreconceptionActivity.class);
        // Sent only after the measuring screen is open.
        thermometer.measure(36.75);
        // The measuring screen must first show the value, then finish itself.
        Session.waitFor(() -> "36.75".contentEquals(((TextView) measure.findViewById(R.id.tv_tw_data)).getText()));
        Session.waitFor(measure::isFinishing);

        // The only reading the member has, so index 0 is this measurement.
        Map<String, Object> reading = Bbt.readings(s).get(0);
        assertEquals("36.75", reading.get("result"));
        Intent detail = shadowOf(measure).getNextStartedActivity();
        assertEquals(PreconceptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(reading.get("tid"), detail.getStringExtra("tid"));
    }
}
