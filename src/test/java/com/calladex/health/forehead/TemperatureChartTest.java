package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.forehead.view.ForeheadMainActivity;
import com.calladex.health.function.forehead.view.ForeheadResultDetailActivity;
import com.calladex.health.function.forehead.view.TemperatureChartActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 43: the trend of the temperature home opens the chart, one point a day; the day in its
 * centre shows its highest reading and how many were taken, lists them, and opens its result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemperatureChartTest {

    @Test
    public void theChartShowsTheDaysHighestAndListsItsReadings() throws Exception {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        long now = System.currentTimeMillis() / 1000;
        s.call("Health2Forehead/add", "forehead", "1-" + s.uid + "-37.0-98.6-" + (now - 120) + "-1-0;1-" + s.uid + "-38.1-100.58-"
                + (now - 60) + "-1-0;1-" + s.uid + "-36.8-98.24-" + (now - 86400) + "-1-0;");
        ForeheadMainActivity home = Robolectric.buildActivity(ForeheadMainActivity.class).setup().get();

        Session.click(home, R.id.ll_trend);
        TemperatureChartActivity chart = Session.next(home, TemperatureChartActivity.class);
        Session.showSurface(chart.findViewById(R.id.tWDateView1));
        Session.waitFor(() -> "38.1".equals(Session.text(chart, R.id.tv_temperature)));
        assertEquals(chart.getString(R.string.total_x_times_measure, "2"), Session.text(chart, R.id.tv_time));

        Session.click(chart, R.id.display_rl);
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String day = Session.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(day, day.contains("38.1") && day.contains("37.0") && !day.contains("36.8"));

        Session.click(chart, R.id.add);
        ForeheadResultDetailActivity detail = Session.next(chart, ForeheadResultDetailActivity.class);
        Session.waitFor(() -> "38.1".equals(Session.text(detail, R.id.temperature_tv)));
    }
}
