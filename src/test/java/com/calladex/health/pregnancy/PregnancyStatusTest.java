/*
 * Drives the menses-info screen under Robolectric the way a member with no cycle would, then
 * checks where her choices land. open() starts the screen with the jump-to-preconception-home
 * type, and pick() opens a row's pop-up, sets the wheel and commits it. The first test fills in
 * the last period, cycle and period length, then saves; the second leaves out the cycle. Results
 * are read back from the server's health card for the session and from the local profile config,
 * so each test logs in before opening the screen.
 */
package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.calladex.health.R;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.home.model.PreconceptionEntity;
import com.calladex.health.function.pregnancy.view.ModifyRegMesActivity;
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.datePicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

/**
 * Job 55: the basal temperature card of a member with no cycle opens the menses-info screen; the
 * last period, cycle and period length she picks are saved for her, on the server and on the
 * phone, and the preconception home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PregnancyStatusTest {

    /**
     * The type extra decides where the screen goes after saving; the first test relies on it when
     * it expects PregnancyHomeActivity as the next started activity.
     */
    private static ModifyRegMesActivity open() {
        // As the card and the quick entrance start it: Router.navi2mensesInfo(ctx, TYPE_JUMP2PRECONCEPTION_HOME).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyRegMesActivity.class)
                .putExtra("type", ModifyRegMesActivity.TYPE_JUMP2PRECONCEPTION_HOME);
        return Robolectric.buildActivity(ModifyRegMesActivity.class, intent).setup().get();
    }

    /**
     * Works only when the clicked row opens a pop-up whose content holds a number_picker and a
     * tv_commit button, as the window Bbt.popup() returns.
     */
    private static void pick(ModifyRegMesActivity info, int row, String value) {
        Session.click(info, row);
        PopupWindow picker = Bbt.popup();
        ((NumberPicker) picker.getContentView().findViewById(R.id.number_picker)).setPickedValue(value);
        Session.click(picker.getContentView(), R.id.tv_commit);
    }

    @Test
    public void theCyclePickedIsSavedForTheMemberAndThePreconceptionHomeOpens() {
        Session s = Session.logIn();
        ModifyRegMesActivity info = open();

        // Confirming the date pop-up without turning it keeps its starting value, which the checks
        // below expect to be today's date.
        Session.click(info, R.id.modify_day);
        Session.click(Bbt.popup().getContentView(), R.id.tv_confirm);
        pick(info, R.id.r_yujin, "30");
        pick(info, R.id.r_yujin_days, "6");
        Session.click(info, R.id.addtw_save);
        Session.waitFor(info::isFinishing);

        String today = LocalDate.now().toString();
        // The bbt entry of the server's Myhealth card carries all three saved values as strings,
        // and the local profile keeps the cycle and last period for the same uid.
        Map<?, ?> card = (Map<?, ?>) ((Map<?, ?>) s.call("Health2StepNum/Myhealth")).get("bbt");
        assertEquals(today, card.get("last_period"));
        assertEquals("30", card.get("period_cycle"));
        assertEquals("6", card.get("period_days"));
        PreconceptionEntity saved = UserProfileConfig.INSTANCE.getPreconception(s.uid);
        assertEquals("30", saved.getPeriod_cycle());
        assertEquals(today, saved.getLast_period());
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(PregnancyHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutACycleLengthNothingIsSaved() {
        Session s = Session.logIn();
        ModifyRegMesActivity info = open();

        Session.click(info, R.id.modify_day);
        Session.click(Bbt.popup().getContentView(), R.id.tv_confirm);
        Session.click(info, R.id.addtw_save);

        // Saving is refused with the empty-cycle toast, the screen stays open and the server has
        // no bbt entry at all.
        assertEquals(info.getString(R.string.cycle_length_empty_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        assertTrue(((Map<?, ?>) s.call("Health2StepNum/Myhealth")).get("bbt") == null);
    }
}
