package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.SearchScaleActivity;
import com.calladex.health.function.forehead.view.BindForeHeadSuccessActivity;
import com.calladex.health.function.forehead.view.ForeHeadUseExplainActivity;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedForeheadThermometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 21: the search the bind screen opens for a forehead thermometer finds it and binds it; the
 * success screen sends the unit chosen to the thermometer and keeps it, and the use explanation
 * leads to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BindThermometerTest {

    @Test
    public void aForeheadThermometerIsBoundWithTheUnitChosen() {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        List<String> commands = new CopyOnWriteArrayList<>();
        SimulatedForeheadThermometer t = SimulatedDevices.add(new SimulatedForeheadThermometer("Comper IR-FT 21", "C0:03:00:00:00:21") {
            @Override
            protected void onCommand(String hex) {
                commands.add(hex);
                super.onCommand(hex);
            }
        });
        // The search screen fades the thermometer's picture in and out for as long as it shows;
        // frames come only as the looper's clock runs, or idling the looper would never end.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchScaleActivity.class)
                .putExtra("is_from_quick_entrance", false).putExtra("type", 3);
        SearchScaleActivity search = Robolectric.buildActivity(SearchScaleActivity.class, intent).setup().get();

        Session.waitFor(search::isFinishing);
        BindForeHeadSuccessActivity success = Session.next(search, BindForeHeadSuccessActivity.class);
        assertEquals(t.getMac(), BoundDevice.getForeHeadScaleMac());
        assertTrue(s.call("Health2Bind/bindList").toString().contains(t.getMac()));

        int sent = commands.size();
        Session.click(success, R.id.tv_unit_f);
        Session.waitFor(() -> commands.subList(sent, commands.size()).stream().anyMatch(c -> c.startsWith("15", 16)));
        assertEquals(BodyTemperatureConfig.Companion.getFAHRENHEIT(), BodyTemperatureConfig.Companion.getUnit());

        Session.click(success, R.id.tv_to_measure);
        ForeHeadUseExplainActivity explain = Session.next(success, ForeHeadUseExplainActivity.class);
        Session.click(explain, R.id.next_button_1);
        Session.click(explain, R.id.next_button_2);
        Session.click(explain, R.id.finish_button);
        assertEquals(HomeActivity.class.getName(), shadowOf(explain).getNextStartedActivity().getComponent().getClassName());
    }
}
