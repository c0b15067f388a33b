/*
 * Runs a full heart rate measurement against a simulated doppler that is wired to the Bluetooth
 * layer and bound as the member's fetal device. From the fetal home, the test opens the measuring
 * screen, starts a measurement, waits for the rate, and waits in real time for the end button. It
 * then ends the measurement and checks that both the detail screen and the backend hold exactly
 * one record of 140.
 */
package com.calladex.health.fetal;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.fetal.view.FetalHomeActivity;
import com.calladex.health.function.fetal.view.HealthDataDetailNewActivity;
import com.calladex.health.function.fetal.view.MeasureFetalActivity;
import com.calladex.health.testing.Gatt;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedFetalDoppler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 50: a minute of fetal heart rate taken with the bound doppler, saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class MeasureFetalHeartTest {

    @Test
    public void theDopplersReadingsAreShownAveragedAndSaved() throws Exception {
        Session session = Fetal.pregnant(200);
        // Turns Bluetooth and the location providers on and grants the Bluetooth permission before
        // any screen looks for the doppler.
        Fetal.phoneReady();
        SimulatedFetalDoppler doppler = SimulatedDevices.add(new SimulatedFetalDoppler("Comper FD 12AB", "C0:04:00:00:12:AB"));
        Gatt.wire(doppler);
        BoundDevice.setFetalScaleMac(doppler.getMac());
        // The readings 140, 142, 138 and 140 sum to 560, which averages 140.
        doppler.measure(140, 142, 138, 140);

        FetalHomeActivity home = Robolectric.buildActivity(FetalHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FetalHomeActivity.class)).setup().get();
        click(home, R.id.tv_measure_fetal_rate);
        MeasureFetalActivity measure = next(home, MeasureFetalActivity.class);
        // Two clicks start a measurement: the start button, then tv_start_measure.
        click(measure, R.id.but_start_measure);
        click(measure, R.id.tv_start_measure);
        TextView rate = measure.findViewById(R.id.tx_fetal_data);
        waitFor(() -> "140".equals(rate.getText().toString()));

        View end = measure.findViewById(R.id.but_end_measure);
        // The end button appears only after a minute of measuring, so the loop idles the main
        // looper every 100 ms on the wall clock for up to 75 seconds.
        long minute = System.currentTimeMillis() + 75_000;
        while (end.getVisibility() != View.VISIBLE && System.currentTimeMillis() < minute) {
            Session.idle();
            Thread.sleep(100);
        }
        assertEquals("the end button shows once the minute is measured", View.VISIBLE, end.getVisibility());
        click(measure, R.id.but_end_measure);
        waitFor(() -> measure.isFinishing());
        HealthDataDetailNewActivity detail = next(measure, HealthDataDetailNewActivity.class);
        TextView shown = detail.findViewById(R.id.tv_temperature);
        waitFor(() -> "140".equals(shown.getText().toString()));
        String listed = Fetal.listed(session, "fetal");
        assertTrue(listed, listed.contains("result=140"));
        // A single tid in the list text means exactly one record was saved.
        assertEquals(1, listed.split("tid=").length - 1);
    }
}
