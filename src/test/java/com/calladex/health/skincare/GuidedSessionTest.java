/*
 * Runs a smart-plan care from the plan screen through to the saved record, and checks the device
 * commands each screen sends. Two more tests cover a countdown that is paused and then resumed,
 * and the plan screen under a locale that writes decimals with a comma. Each screen is built from
 * the intent the screen before it started, read through next(), so the screens must be driven in
 * order. Device commands are checked by their prefix: 57, 58 and 59 after the start, 61 after the
 * countdown, 63 after a pause, and 65 after quitting.
 */
package com.calladex.health.skincare;

import static com.calladex.health.skincare.SkinSession.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.view.NursingPrepareBeginActivity;
import com.calladex.health.function.skincare.view.SmartNursingVideoActivity;

import com.calladex.health.testing.PhoneMediaPlayer;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Job 77: a smart-plan care from the plan screen: the plan's three stages written to the device,
 * the prepare countdown turning the device on, the guided video with its remote control pausing
 * the device, and the session saved when the user quits. The plan screen is drawn on a phone's screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneMediaPlayer.class, qualifiers = "w360dp-h640dp")
public class GuidedSessionTest {

    @Test
    public void runsASmartPlanSessionWithTheRemoteControlAndSavesIt() {
        SkinSession session = SkinSession.login();
        SkinSession.Device device = session.bindDevice();
        // Skin-test scores must be saved before the plan screen opens, since the plan and its
        // areas are built from them.
        session.call("Health2Skindata/save", "forehead", "50", "eye", "10", "cheek", "20", "mandible", "60", "neck", "5",
                "skin_firming", "30", "skin_dry", "20", "skin_sensitivity", "20", "skin_pigment", "10");

        // The same extra is passed in both plan tests.
        Intent planIntent = new Intent(RuntimeEnvironment.getApplication(), SkinCarePlanActivity.class).putExtra("skincarehome", true);
        Activity plan = Robolectric.buildActivity(SkinCarePlanActivity.class, planIntent).setup().get();
        // The start button stays hidden until the plan has loaded.
        Session.waitFor(() -> plan.findViewById(R.id.start_nursing).getVisibility() == View.VISIBLE);
        // An optional area's row shows neither a check box nor "Required".
        View cheeks = Session.item(plan.findViewById(R.id.listview), plan.getString(R.string.nursing_part_cheek));
        assertFalse(Session.text(cheeks).contains(plan.getString(R.string.nursing_position_must)));
        assertEquals(View.GONE, cheeks.findViewById(R.id.checkbox).getVisibility());
        // The plan's first stage is drawn on the phone's screen.
        View screen = plan.getWindow().getDecorView();
        // The frame is the size of the decor view, which the w360dp-h640dp qualifier fixes.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.RGB_565));
        RecyclerView steps = plan.findViewById(R.id.recycler_view);
        steps.scrollToPosition(1);
        // The screen is drawn on each check, so the steps list gets laid out and drawn while the
        // test waits for row 1.
        Session.waitFor(() -> {
            screen.draw(frame);
            RecyclerView.ViewHolder row = steps.findViewHolderForAdapterPosition(1);
            return row != null && Session.text(row.itemView).contains("Soothe");
        });
        plan.findViewById(R.id.start_nursing).performClick();
        Intent prepareIntent = next(plan);
        assertEquals(NursingPrepareBeginActivity.class.getName(), prepareIntent.getComponent().getClassName());
        // Starting writes the plan's three stages, one command each under 57, 58 and 59.
        assertEquals(1, device.sent("57").size());
        assertEquals(1, device.sent("58").size());
        assertEquals(1, device.sent("59").size());

        Activity prepare = Robolectric.buildActivity(NursingPrepareBeginActivity.class, prepareIntent).setup().get();
        prepare.findViewById(R.id.begin_tv).performClick();
        Intent videoIntent = next(prepare);
        assertEquals(SmartNursingVideoActivity.class.getName(), videoIntent.getComponent().getClassName());
        // The countdown that begins here is what turns the device on, so a 61 command must already
        // have been sent.
        assertFalse(device.sent("61").isEmpty());

        Activity video = Robolectric.buildActivity(SmartNursingVideoActivity.class, videoIntent).setup().get();
        // The video screen may not be built yet, so the test waits for its pause button.
        Session.waitFor(() -> video.findViewById(R.id.iv_pause) != null);
        video.findViewById(R.id.iv_pause).performClick();
        // The pause reaches both the shared timer, which reports paused, and the device, with one
        // 63 command.
        Session.waitFor(() -> SkinCareTimeHelper.INSTANCE.isPaused());
        assertEquals(1, device.sent("63").size());

        video.findViewById(R.id.iv_close).performClick();
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog close = ShadowDialog.getLatestDialog();
        // The cancel button of the close dialog is what quits and saves; the test waits for the
        // screen to finish before it looks for the record.
        close.findViewById(R.id.dialog_two_cancel).performClick();
        Session.waitFor(video::isFinishing);
        // Today's records on the server, looked up by today's ISO date.
        List<?> records = (List<?>) ((Map<?, ?>) session.call("Health2Skincare/getSkinData",
                "cdate", LocalDate.now().toString()).get("data")).get("list");
        assertEquals(1, records.size());
        // The saved session is of type 2, like the smart session that CareResultTest saves.
        assertEquals("2", ((Map<?, ?>) records.get(0)).get("type"));
        // At least one 65 command is sent, so a repeat of it still passes.
        assertTrue(device.sent("65").size() >= 1);
    }

    @Test
    public void aCountdownLeftMidwayStartsAgainOnReturn() {
        SkinSession.login().bindDevice();
        // The controller is kept so the screen can be paused and resumed.
        ActivityController<NursingPrepareBeginActivity> prepare = Robolectric.buildActivity(NursingPrepareBeginActivity.class).setup();
        TextView label = prepare.get().findViewById(R.id.next_step);
        prepare.get().findViewById(R.id.begin_tv).performClick();
        // The label is disabled while the countdown runs.
        Session.waitFor(() -> !label.isEnabled());
        // A pause and resume in the middle of the countdown enables the label again, and a new tap
        // starts the countdown over.
        prepare.pause().resume();
        assertTrue(label.isEnabled());
        prepare.get().findViewById(R.id.begin_tv).performClick();
        Session.waitFor(() -> !label.isEnabled());
    }

    @Test
    public void thePlanScreenOpensOnAPhoneThatWritesDecimalsWithAComma() {
        // The default locale is shared by the whole JVM, so it is saved here and put back in the
        // finally block, even when an assertion fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            SkinSession session = SkinSession.login();
            session.bindDevice();
            session.call("Health2Skindata/save", "forehead", "50", "eye", "10", "cheek", "20", "mandible", "60", "neck", "5",
                    "skin_firming", "30", "skin_dry", "20", "skin_sensitivity", "20", "skin_pigment", "10");
            Intent planIntent = new Intent(RuntimeEnvironment.getApplication(), SkinCarePlanActivity.class).putExtra("skincarehome", true);
            Activity plan = Robolectric.buildActivity(SkinCarePlanActivity.class, planIntent).setup().get();
            Session.waitFor(() -> plan.findViewById(R.id.start_nursing).getVisibility() == View.VISIBLE);
            // With a German locale the screen must still load and stay open, not finish.
            assertFalse(plan.isFinishing());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
