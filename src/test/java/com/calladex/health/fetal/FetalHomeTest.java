/*
 * Opens the fetal home for a member 200 days pregnant and waits for it to fill from the backend.
 * One test stores two heart rate records, then checks that the rate card shows the newer average
 * and that the day page shows the week, the day and the days left. The other stores a movement
 * record and, with the language set to Chinese, checks that the movement card shows its during
 * value and that its number layout is visible.
 */
package com.calladex.health.fetal;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.fetal.view.FetalHomeActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 49: the fetal home shows the pregnancy week and the latest fetal heart rate. */
@RunWith(RobolectricTestRunner.class)
public class FetalHomeTest {

    @Test
    public void showsTheWeekOfPregnancyAndTheLatestHeartRate() {
        Session session = Fetal.pregnant(200);
        long now = System.currentTimeMillis() / 1000;
        // The day-old record averages 150 and the minute-old one 138, so 138 on the card shows
        // that the newest record is the one displayed.
        Fetal.addRate(session, now - 86400, "150,150");
        Fetal.addRate(session, now - 60, "138,138,138");

        FetalHomeActivity home = Robolectric.buildActivity(FetalHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FetalHomeActivity.class)).setup().get();
        View rate = home.findViewById(R.id.card_fetal_rate);
        TextView number = rate.findViewById(R.id.tv_number);
        waitFor(() -> "138".equals(number.getText().toString()));
        View day = home.findViewById(R.id.vp_content);
        waitFor(() -> {
            Session.layOut(home.getWindow().getDecorView());
            // 200 days is 28 weeks of 7 days, which is 196, plus 4 days.
            return Session.text(day).contains("28 weeks+4 days");
        });
        // The days left are 281 minus 200, which is 81.
        assertTrue(Session.text(day).contains("81"));
    }

    @Test
    public void theMovementCardShowsTodaysCount() {
        Session session = Fetal.pregnant(200);
        session.call("Health2Fetalmove/add", "ctime", String.valueOf(System.currentTimeMillis() / 1000 - 60),
                "times", "10", "during", "30");
        // The movement card shows in Chinese only.
        LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);

        FetalHomeActivity home = Robolectric.buildActivity(FetalHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FetalHomeActivity.class)).setup().get();
        View move = home.findViewById(R.id.card_fetal_move);
        TextView number = move.findViewById(R.id.tv_number);
        // The card's number is the during value of 30, not the count of 10 movements.
        waitFor(() -> "30".equals(number.getText().toString()));
        assertEquals(View.VISIBLE, move.findViewById(R.id.rl_number_layout).getVisibility());
    }
}
