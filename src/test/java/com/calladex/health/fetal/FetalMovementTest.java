/*
 * Counts fetal movements on the counting screen, saves them, and then deletes the saved result.
 * Between taps, the presenter's minute and second fields are moved forward by reflection rather
 * than waiting for its timer, so each tap lands more than a minute after the one before it. After
 * the tenth counted tap, a confirmation dialog ends the count and the result screen opens. The
 * test then checks both the shown minutes and the backend record, deletes the result through the
 * more menu, and checks that the backend lists no movement result.
 */
package com.calladex.health.fetal;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.presenter.FetalMovePresenter;
import com.calladex.health.function.fetal.view.FetalMoveActivity;
import com.calladex.health.function.fetal.view.FetalMoveResultActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Job 52: ten fetal movements counted a minute or more apart are saved, shown and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class FetalMovementTest {

    @Test
    public void tenMovementsAMinuteApartAreSavedShownAndDeleted() throws Exception {
        Session session = Fetal.pregnant(200);
        FetalMoveActivity counting = Robolectric.buildActivity(FetalMoveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FetalMoveActivity.class)).setup().get();
        TextView count = counting.findViewById(R.id.tv_count);

        click(counting, R.id.ll_btn);
        click(counting, R.id.ll_btn);
        // The second tap comes at the same clock value as the first, so the count stays at 1.
        assertEquals("a second movement within the minute counts once", "1", count.getText().toString());
        // Nine more taps, each after the clock moves 61 seconds, bring the count to 10.
        for (int i = 2; i <= 10; i++) {
            minutePasses(counting);
            click(counting, R.id.ll_btn);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        waitFor(() -> shadowOf(counting).peekNextStartedActivity() != null);
        FetalMoveResultActivity result = next(counting, FetalMoveResultActivity.class);
        TextView minutes = result.findViewById(R.id.tv_result);
        // Nine moves of 61 seconds make 549 seconds, which is 9 minutes and 9 seconds, so the
        // result reads 9.
        waitFor(() -> "9".equals(minutes.getText().toString()));
        assertTrue(Fetal.listed(session, "fetalmove").contains("result=9"));

        click(result, R.id.iv_more);
        // The more menu is a popup window, and its delete row asks for confirmation in a dialog
        // whose positive button is pressed next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(result::isFinishing);
        assertFalse(Fetal.listed(session, "fetalmove").contains("result="));
    }

    /** A minute and a second go by on the screen's clock, as its timer counts them. */
    private static void minutePasses(FetalMoveActivity counting) throws Exception {
        // mPresenter is declared on the activity's superclass, so the field lookup starts there.
        Field presenter = counting.getClass().getSuperclass().getDeclaredField("mPresenter");
        FetalMovePresenter p = (FetalMovePresenter) presenter.get(counting);
        Field minute = FetalMovePresenter.class.getDeclaredField("mMinute");
        Field second = FetalMovePresenter.class.getDeclaredField("mSecond");
        minute.setAccessible(true);
        second.setAccessible(true);
        // Converts to total seconds, adds 61, and splits the sum back into minute and second; 0:30
        // becomes 91 seconds, stored as 1 and 31.
        int seconds = minute.getInt(p) * 60 + second.getInt(p) + 61;
        minute.setInt(p, seconds / 60);
        second.setInt(p, seconds % 60);
    }
}
