package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.pregnancy.view.PreconceptionDetailActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/**
 * Job 59: a basal temperature's detail shows the reading and opens its share sheet; its menu
 * deletes it, after the user confirms, from the member's records, and the screen closes naming the
 * deleted record.
 */
@RunWith(RobolectricTestRunner.class)
public class BbtRecordTest {

    @Test
    public void theDetailShowsTheReadingAndItsMenuDeletesIt() {
        Session s = Bbt.trying(LocalDate.now().minusDays(3), 28, 5);
        String tid = Bbt.add(s, 36.7, System.currentTimeMillis() / 1000 - 3600);

        PreconceptionDetailActivity detail = Robolectric.buildActivity(PreconceptionDetailActivity.class,
                PreconceptionDetailActivity.getActivityIntent(RuntimeEnvironment.getApplication(), tid)).setup().get();
        TextView value = detail.findViewById(R.id.tv_circle_panel_temperature);
        Session.waitFor(() -> value.getText().toString().startsWith("36.7"));
        // A period day's tip counts the days recorded in a row, not the cycle day.
        assertEquals("Days recorded in a row: 1\n", Session.text(detail.findViewById(R.id.rl_tip_info)));

        // Its share sheet opens with the targets.
        Session.click(detail, R.id.share_button);
        assertEquals("WeChat\n", Session.text(Bbt.popup().getContentView().findViewById(R.id.ll_wechat)));
        Bbt.popup().dismiss();

        Session.click(detail, R.id.delete_menu);
        Session.click(Bbt.popup().getContentView(), R.id.rl_delete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.waitFor(detail::isFinishing);

        assertTrue(Bbt.readings(s).isEmpty());
        assertEquals(tid, shadowOf(detail).getResultIntent().getStringExtra("detele_id"));
    }
}
