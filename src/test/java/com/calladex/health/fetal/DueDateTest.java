/*
 * Checks the due date flow under Robolectric. The information screen asks the calculation screen
 * for a due date, the calculation screen turns a picked last period into a date 280 days later and
 * returns it as the expectData extra, and saving the information screen stores that date locally
 * and on the backend. Further cases cover saving twice, cancelling a reopened picker and the date
 * picker's day range after changing months. pickLastPeriod drives the popup date picker that the
 * calculation screen tests use.
 */
package com.calladex.health.fetal;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.fetal.view.CalculationBirthDayActivity;
import com.calladex.health.function.fetal.view.PerfectInformationActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.datePicker.DatePickerDialog;
import com.calladex.health.widget.datePicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.Map;

/** Job 48: the due date worked out from the first day of the last period, then saved. */
@RunWith(RobolectricTestRunner.class)
public class DueDateTest {

    @Test
    public void theDueDateIs280DaysAfterTheLastPeriodAndIsSaved() {
        Session session = Session.logIn();
        // With the last period 100 days back, the due date is 180 days ahead, in ISO yyyy-MM-dd
        // form.
        LocalDate lastPeriod = LocalDate.now().minusDays(100);
        String due = lastPeriod.plusDays(280).toString();

        PerfectInformationActivity info = Robolectric.buildActivity(PerfectInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class)).setup().get();
        click(info, R.id.pre_modify_day);
        // The calculation screen is started for a result, so its intent is taken from
        // Robolectric's record and the screen is built from it.
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CalculationBirthDayActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity calculate = Robolectric.buildActivity(CalculationBirthDayActivity.class, asked.intent).setup().get();

        pickLastPeriod(calculate, lastPeriod);
        click(calculate, R.id.addtw_save);
        // Saving finishes the calculation screen, whose result intent carries the due date.
        waitFor(calculate::isFinishing);
        Intent result = shadowOf(calculate).getResultIntent();
        assertEquals(due, result.getStringExtra("expectData"));

        // The result is handed back to the information screen as the activity result it asked for.
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, result);
        click(info, R.id.addtw_save);
        waitFor(info::isFinishing);
        assertEquals(due, UserProfileConfig.INSTANCE.getExpectedDate(session.uid));
        Map<?, ?> user = (Map<?, ?>) session.call("Health2User/getInfo");
        // The whole user map serves as the failure message and is searched for the due date
        // string.
        assertTrue(String.valueOf(user), String.valueOf(user).contains(due));
    }

    @Test
    public void savingTwiceStillReturnsTheDueDateOfTheLastPeriod() {
        Session.logIn();
        LocalDate lastPeriod = LocalDate.now().minusDays(60);
        // Built without an intent, the calculation screen is tested on its own.
        Activity calculate = Robolectric.buildActivity(CalculationBirthDayActivity.class).setup().get();
        pickLastPeriod(calculate, lastPeriod);
        click(calculate, R.id.addtw_save);
        // A second tap before the screen finishes must not change the returned date.
        click(calculate, R.id.addtw_save);
        waitFor(calculate::isFinishing);
        assertEquals(lastPeriod.plusDays(280).toString(), shadowOf(calculate).getResultIntent().getStringExtra("expectData"));
    }

    @Test
    public void reopeningThePickerAndCancellingKeepsTheLastPeriodPicked() {
        Session.logIn();
        LocalDate lastPeriod = LocalDate.now().minusDays(60);
        Activity calculate = Robolectric.buildActivity(CalculationBirthDayActivity.class).setup().get();
        pickLastPeriod(calculate, lastPeriod);
        click(calculate, R.id.modify_day);
        // Cancelling the reopened picker must leave the earlier pick in place.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel).performClick();
        click(calculate, R.id.addtw_save);
        waitFor(calculate::isFinishing);
        assertEquals(lastPeriod.plusDays(280).toString(), shadowOf(calculate).getResultIntent().getStringExtra("expectData"));
    }

    @Test
    public void theLastDayAllowedCanStillBePickedAfterPassingShorterMonths() {
        int[] picked = new int[3];
        // The dialog is limited to dates up to 2024-12-31 and opens at 2024-12-01, and its
        // listener copies the picked year, month and day into picked.
        View content = new DatePickerDialog(Robolectric.buildActivity(Activity.class).setup().get(), (y, m, d) -> {
            picked[0] = y;
            picked[1] = m;
            picked[2] = d;
        }).setMaxPickRange(2024, 12, 31).setDefaultValue(2024, 12, 1).create().getContentView();
        NumberPicker month = content.findViewById(R.id.np_month);
        // Moving to the second month entry and then to the twelfth passes through a shorter month
        // before day 31 is picked.
        month.setPickedValue(DateUtils.INSTANCE.getMonth().get(1));
        month.setPickedValue(DateUtils.INSTANCE.getMonth().get(11));
        ((NumberPicker) content.findViewById(R.id.np_day)).setPickedValue(31);
        content.findViewById(R.id.tv_confirm).performClick();
        // The listener gets the month as 12 for December, matching the range given above.
        assertArrayEquals(new int[]{2024, 12, 31}, picked);
    }

    /** Picks the last period in the calculation screen's date picker. */
    private static void pickLastPeriod(Activity calculate, LocalDate lastPeriod) {
        // Opens the popup picker; the helper then reads whichever popup Robolectric saw last.
        click(calculate, R.id.modify_day);
        // Month entries come from DateUtils' zero-indexed list while LocalDate months run from 1,
        // so March is entry 2.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) content.findViewById(R.id.np_year)).setPickedValue(lastPeriod.getYear());
        ((NumberPicker) content.findViewById(R.id.np_month)).setPickedValue(DateUtils.INSTANCE.getMonth().get(lastPeriod.getMonthValue() - 1));
        ((NumberPicker) content.findViewById(R.id.np_day)).setPickedValue(lastPeriod.getDayOfMonth());
        // Confirming applies the picked values to the calculation screen.
        content.findViewById(R.id.tv_confirm).performClick();
    }
}
