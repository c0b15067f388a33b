/*
 * Checks the 21-day new-user challenge against care sessions saved on chosen days. The clock
 * endpoint starts a challenge on a given date, and careOn saves one 600 s session on a day. The
 * plan screen is then opened to read the days done, the tip and the action button. One test fills
 * 20 days, shows that the gift cannot be claimed yet, then adds today and claims it, checks the
 * clipboard and ends the challenge. The other lets the 21 days pass with only 3 done and restarts
 * the challenge from today.
 */
package com.calladex.health.skinmodel;

import static com.calladex.health.testing.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.skincare.view.NewSkinCareHomeActivity;
import com.calladex.health.function.skincare.view.SkinNewUserPlanActivity;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.SkinPlanGiftDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

/**
 * Job 82: the 21-day new-user challenge. A day counts once a care session was saved on it; the
 * gift is claimed only when every day is done, and a challenge whose days ran out starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserChallengeTest {

    /**
     * The session starts on the hour in the system's time zone, so the day counted is the local
     * day passed in.
     */
    private static void careOn(Session session, LocalDate day, int hour) {
        long start = day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        session.call("Health2Skincare/save", "type", "3", "start", String.valueOf(start), "end", String.valueOf(start + 600),
                "massage", "200", "radio", "200", "compact", "200");
    }

    private static SkinNewUserPlanActivity open() {
        return Robolectric.buildActivity(SkinNewUserPlanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinNewUserPlanActivity.class)).setup().get();
    }

    private static Map<?, ?> clock(Session session) {
        // Numbers in these maps come back as doubles, hence the 0.0 and 3.0 compared below.
        return (Map<?, ?>) ((Map<?, ?>) session.call("Health2Skincare/clocklist")).get("data");
    }

    @Test
    public void theGiftIsClaimedOnceEveryDayIsCheckedIn() {
        Session session = Session.logIn();
        LocalDate today = LocalDate.now();
        // A start 20 days ago makes today the 21st and last day.
        session.call("Health2Skincare/clock", "start_date", today.minusDays(20).toString());
        // One session on each of days 20 to 1 before today gives 20 days done.
        for (int d = 20; d >= 1; d--) careOn(session, today.minusDays(d), 9);
        careOn(session, today.minusDays(3), 21);
        careOn(session, today.minusDays(30), 9);

        // 20 of the 21 days done (a second session on a day and one before the start add none).
        SkinNewUserPlanActivity waiting = open();
        // The tip reports 1 day left.
        Session.waitFor(() -> text(waiting, R.id.tv_tip).equals(waiting.getString(R.string.plan_tick_tip, 1)));
        assertEquals(20, ((ProgressBar) waiting.findViewById(R.id.progress_skin_plan)).getProgress());
        assertEquals(waiting.getString(R.string.already_finish, "20", "1"), text(waiting, R.id.tv_skin_plan_progress1));
        // The count of days done reads on the header.
        Spanned progress = (Spanned) ((TextView) waiting.findViewById(R.id.tv_skin_plan_progress)).getText();
        int header = ((ColorDrawable) ((View) waiting.findViewById(R.id.ll_care_progress).getParent()).getBackground()).getColor();
        // The span on the day count must use a colour other than the header background.
        assertNotEquals(header, progress.getSpans(0, progress.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        Session.click(waiting, R.id.fl_action);
        // No gift dialog may be shown while a day is still missing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof SkinPlanGiftDialog && d.isShowing());
        // Closing an unfinished challenge is answered with status 0.
        assertEquals(0.0, ((Map<?, ?>) session.call("Health2Skincare/closeclock", "id", (String) clock(session).get("id"), "type", "3")).get("status"));

        long now = System.currentTimeMillis() / 1000;
        // A session today completes the 21st day.
        session.call("Health2Skincare/save", "type", "3", "start", String.valueOf(now - 600), "end", String.valueOf(now),
                "massage", "200", "radio", "200", "compact", "200");
        SkinNewUserPlanActivity done = open();
        Session.waitFor(() -> text(done, R.id.tv_tip).equals(done.getString(R.string.skin_plan_success_tip)));
        assertEquals(done.getString(R.string.skin_care_plan_progress_done), text(done, R.id.tv_skin_plan_progress));
        NewSkinCareHomeActivity home = Robolectric.buildActivity(NewSkinCareHomeActivity.class).setup().get();
        String allDone = home.getString(R.string.skin_care_plan_progress2, "21");
        // The home screen must also report all 21 days done.
        Session.waitFor(() -> home.findViewById(R.id.tv_skin_plan_progress1) != null && allDone.equals(text(home, R.id.tv_skin_plan_progress1)));
        Session.click(done, R.id.fl_action);
        // The gift dialog's action copies the code to the clipboard, which is read next.
        Session.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_action);
        ClipboardManager clipboard = (ClipboardManager) done.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("comper2014", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Session.waitFor(() -> done.findViewById(R.id.tv_finish).getVisibility() == View.VISIBLE);
        // After the claim, the challenge clock reports type 3.
        assertEquals(3.0, clock(session).get("type"));

        // Ending the finished challenge closes it.
        Session.click(done, R.id.tv_finish);
        Session.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_action);
        Session.waitFor(done::isFinishing);
        // Once ended, the clock list has no data.
        assertNull(clock(session));
    }

    @Test
    public void aChallengeWhoseDaysRanOutStartsAgain() {
        Session session = Session.logIn();
        LocalDate today = LocalDate.now();
        // A start 25 days ago means the 21-day window ended 4 days before today.
        session.call("Health2Skincare/clock", "start_date", today.minusDays(25).toString());
        // Days 24 to 22 before today give 3 days done, and 21 minus 3 leaves the 18 missed.
        for (int d = 24; d >= 22; d--) careOn(session, today.minusDays(d), 9);

        SkinNewUserPlanActivity failed = open();
        Session.waitFor(() -> text(failed, R.id.tv_tip).equals(failed.getString(R.string.skin_plan_failed_tip)));
        assertEquals(failed.getString(R.string.restart), text(failed, R.id.tv_action));
        assertEquals(failed.getString(R.string.already_finish, "3", "18"), text(failed, R.id.tv_skin_plan_progress1));

        Session.click(failed, R.id.fl_action);
        // After the restart, all 21 days remain, the start date is today and the action button is
        // dimmed below full alpha.
        Session.waitFor(() -> text(failed, R.id.tv_tip).equals(failed.getString(R.string.plan_tick_tip, 21)));
        assertEquals(today.toString(), clock(session).get("start_date"));
        assertTrue(failed.findViewById(R.id.fl_action).getAlpha() < 1f);
    }
}
