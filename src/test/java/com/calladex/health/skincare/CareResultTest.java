/*
 * Saves a finished care session and a plan on the account, opens that session's result screen
 * through the app's router, and checks the shown time, the suggestion title and the next-care line
 * before calling up the share sheet. The id in the save reply goes to the router, and the intent
 * the router starts is what builds the result screen, so the save must come before anything else.
 * Sharing is done by tapping the share icon, with a second tap only when the first did not bring
 * up the sheet.
 */
package com.calladex.health.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.skincare.view.SkinCareDetailActivity;
import com.calladex.health.lib.utils.Router;

import com.calladex.health.testing.PhoneMediaPlayer;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job 79: the result of a care session, with the next care day of the plan and sharing it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneMediaPlayer.class)
public class CareResultTest {

    @Test
    public void showsTheSavedSessionAndTheNextCareDayAndSharesIt() {
        SkinSession account = SkinSession.login();
        // Seconds since the epoch, so the session runs from 680 s before now until now: 680 s is
        // 11 min 20 s.
        long now = System.currentTimeMillis() / 1000;
        Map<?, ?> saved = account.call("Health2Skincare/save", "type", "2", "start", String.valueOf(now - 680),
                "end", String.valueOf(now), "massage", "180", "radio", "300", "compact", "200", "strength", "1");
        account.call("Health2Skindata/planAdd", "plan", "0-1-2-3-4-5-6", "type", "1", "status", "1",
                "alarm_ctime", "20:00", "is_open", "0");

        Activity session = Robolectric.buildActivity(Activity.class).setup().get();
        // The router only starts an activity from the bare host, so the test reads the started
        // intent from its shadow and builds the result screen from that intent.
        Router.INSTANCE.navi2skinCareDetail(session, String.valueOf(((Number) saved.get("sid")).intValue()), true);
        Intent intent = shadowOf(session).getNextStartedActivity();
        SkinCareDetailActivity result = Robolectric.buildActivity(SkinCareDetailActivity.class, intent).setup().get();

        TextView time = result.findViewById(R.id.tv_time);
        // The time may not be filled in at once, so the test waits for 680 s written as minutes
        // and seconds, 11’20’’.
        Session.waitFor(() -> "11’20’’".equals(time.getText().toString()));
        assertEquals(result.getString(R.string.smart_suggest), ((TextView) result.findViewById(R.id.tv_nursing_title)).getText().toString());
        // The next-care row stays hidden until it is made visible, so its text is read only after
        // that.
        Session.waitFor(() -> result.findViewById(R.id.rl_next_care).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) result.findViewById(R.id.tv_next_care_day)).getText().toString().startsWith("Next care: "));

        // The first tap renders the result as an image; once it is saved a tap opens the share sheet.
        // The screen's own tap after the save opens it too, unless it comes within the 200 ms throttle.
        result.findViewById(R.id.iv_share).performClick();
        Session.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.tv_save) != null);
        // No save button in the latest dialog means the first tap only rendered the image. Pausing
        // 300 ms, past the 200 ms throttle, lets the second tap open the sheet.
        if (ShadowDialog.getLatestDialog().findViewById(R.id.tv_save) == null) {
            SkinSession.pause(300);
            result.findViewById(R.id.iv_share).performClick();
        }
        // Either path ends with the share sheet as the latest dialog, and both checks run on it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.tv_save) != null);
    }
}
