/*
 * Each test opens the home, taps add to reach the input screen, types 36.48 and taps finish. It
 * then waits for the next activity to be queued and reads the member's server records through
 * Bbt.readings and s.call. The first test checks the value, the manual flag and the tid passed to
 * the detail screen. The second checks the stored time.
 */
package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.pregnancy.view.InputDataActivity;
import com.calladex.health.function.pregnancy.view.PreconceptionDetailActivity;
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

/**
 * Job 58: with no thermometer bound, the home's add button opens the input screen; the basal
 * temperature typed there is stored for the member as entered by hand, and its detail opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InputBbtTest {

    @Test
    public void theTypedTemperatureIsStoredAndItsDetailOpens() {
        Session s = Bbt.trying(LocalDate.now().minusDays(3), 28, 5);
        PregnancyHomeActivity home = Robolectric.buildActivity(PregnancyHomeActivity.class).setup().get();

        Session.click(home, R.id.tv_action_add);
        InputDataActivity input = Session.next(home, InputDataActivity.class);
        ((TextView) input.findViewById(R.id.et_input)).setText("36.48");
        Session.click(input, R.id.but_finish);

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        Session.waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        Intent opened = shadowOf(input).getNextStartedActivity();
        // The member had no readings before, so index 0 is the one just typed.
        Map<String, Object> reading = Bbt.readings(s).get(0);
        assertEquals("36.48", reading.get("result"));
        // The manual flag is read from the server's detail record, looked up by the tid from the
        // list.
        Map<?, ?> stored = (Map<?, ?>) s.call("Health2Temperature/detail", "tid", (String) reading.get("tid"));
        assertEquals("1", stored.get("is_manual"));
        assertEquals(PreconceptionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(reading.get("tid"), opened.getStringExtra("tid"));
    }

    @Test
    public void theTypedTemperatureIsStoredAtTheMinuteShown() {
        Session s = Bbt.trying(LocalDate.now().minusDays(3), 28, 5);
        PregnancyHomeActivity home = Robolectric.buildActivity(PregnancyHomeActivity.class).setup().get();

        Session.click(home, R.id.tv_action_add);
        InputDataActivity input = Session.next(home, InputDataActivity.class);
        // Captured before finish is tapped, so it bounds the stored time from below except for
        // rounding.
        long now = System.currentTimeMillis() / 1000;
        ((TextView) input.findViewById(R.id.et_input)).setText("36.48");
        Session.click(input, R.id.but_finish);

        Session.waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        long ctime = Long.parseLong((String) Bbt.readings(s).get(0).get("ctime"));
        // The stored time is a whole minute, within two minutes of now; for example, a ctime of
        // 120 with now 125 passes, since 120 % 60 = 0 and |120 − 125| < 120.
        assertEquals(0, ctime % 60);
        assertTrue(Math.abs(ctime - now) < 120);
    }
}
