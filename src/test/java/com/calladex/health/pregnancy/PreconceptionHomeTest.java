package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * Job 56: the preconception home of a member with a cycle shows today's basal temperature on the
 * day pager and the chart, and tells her how many of the thermometer's readings wait to be assigned.
 */
@RunWith(RobolectricTestRunner.class)
public class PreconceptionHomeTest {

    @Test
    public void todaysTemperatureAndTheWaitingReadingsAreShown() {
        Session s = Bbt.trying(LocalDate.now().minusDays(9), 28, 5);
        long now = System.currentTimeMillis() / 1000;
        Bbt.add(s, 36.75, now - 60);
        s.call("Health2Temperature/addOffline", "bbt", "36.40-" + (now - 86400) + "-97.52;36.45-" + (now - 2 * 86400) + "-97.61;");

        // As the card starts it once the cycle is known: Router.navi2preconceptionHome.
        PregnancyHomeActivity home = Robolectric.buildActivity(PregnancyHomeActivity.class).setup().get();

        Session.waitFor(() -> home.findViewById(R.id.ll_sync_tips).getVisibility() == View.VISIBLE);
        TextView today = home.findViewById(R.id.tv_base_temperature);
        Session.waitFor(() -> "36.75".contentEquals(today.getText()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_sync_tips).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.tv_sync_title)).getText().toString().contains("2"));
        Session.waitFor(() -> "36.75".contentEquals(((TextView) home.findViewById(R.id.tv_value)).getText()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.value_container).getVisibility());
    }
}
