/*
 * Runs the skin-care modes against a bound device and checks the commands the device received,
 * read through device.sent for a given key. startDefaultMode is the shared path: open the mode
 * list, pick the first mode, wait for its stages, tap start. Tests then wait for the next screen,
 * since the stage commands are sent before it starts. Other tests cover the RF-used-today prompt,
 * the EMS level, recreating the running care screen and the fast-mode list.
 */
package com.calladex.health.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.skincare.adapter.FastMoodeAdapter;
import com.calladex.health.function.skincare.view.CommonModeListActivity;
import com.calladex.health.function.skincare.view.DefaultModeActivity;
import com.calladex.health.function.skincare.view.EmsSettingActivity;
import com.calladex.health.function.skincare.view.FastModeActivity;
import com.calladex.health.function.skincare.view.NursingDefaultVideoActivity;
import com.calladex.health.function.skincare.view.NursingPrepareBeginActivity;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.testing.PhoneMediaPlayer;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 75: running a care mode on the device, the RF usage check before it, and the EMS settings. */
@RunWith(RobolectricTestRunner.class)
public class CareModeTest {

    /** Opens the home-care mode from the mode list and starts it. */
    static Activity startDefaultMode() {
        // The mode list loads by itself, so at least three rows must exist before the first is
        // tapped.
        Activity list = Robolectric.buildActivity(CommonModeListActivity.class).setup().get();
        RecyclerView modes = list.findViewById(R.id.recycler);
        Session.waitFor(() -> modes.getChildCount() >= 3);
        modes.getChildAt(0).findViewById(R.id.ll_content).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The first row must be the mode with id 90003.
        assertEquals("90003", intent.getStringExtra("id"));
        Activity mode = Robolectric.buildActivity(DefaultModeActivity.class, intent).setup().get();
        RecyclerView recycler = mode.findViewById(R.id.recycler);
        // Start is tapped only once six or more stage rows have loaded.
        Session.waitFor(() -> recycler.getAdapter().getItemCount() >= 6);
        mode.findViewById(R.id.tv_start).performClick();
        return mode;
    }

    /**
     * Checks the first command for each of the keys 57, 58 and 59, a single "5F", and then the
     * prepare screen with projectType 3.
     */
    @Test
    public void homeCareIsWrittenToTheDeviceStageByStageThenThePrepareScreenOpens() {
        SkinSession session = SkinSession.login();
        SkinSession.Device device = session.bindDevice();

        Activity mode = startDefaultMode();
        Session.waitFor(() -> shadowOf(mode).peekNextStartedActivity() != null);
        Intent prepare = shadowOf(mode).getNextStartedActivity();
        assertEquals(NursingPrepareBeginActivity.class.getName(), prepare.getComponent().getClassName());
        assertEquals(3, prepare.getIntExtra("projectType", 0));
        // Stage A: massage and LED (1 | 4), strength 01, 4.4966 minutes as 2698 tenths of a second.
        assertEquals("50095705010A8A00", device.sent("57").get(0));
        // Stage B keeps its RF: massage and RF (1 | 2).
        assertEquals("03", device.sent("58").get(0).substring(6, 8));
        assertEquals("0C", device.sent("59").get(0).substring(6, 8));
        assertEquals(1, device.sent("5F").size());
    }

    /**
     * A saved care of 900 s that ends now, with radio 300, counts as RF used today, so starting
     * asks the user first.
     */
    @Test
    public void afterRfWasUsedTodayTheUserIsAskedAndRemovingRfLeavesItOutOfTheStages() {
        SkinSession session = SkinSession.login();
        SkinSession.Device device = session.bindDevice();
        long now = System.currentTimeMillis() / 1000;
        session.call("Health2Skincare/save", "type", "3", "start", String.valueOf(now - 900), "end", String.valueOf(now),
                "massage", "180", "radio", "300", "compact", "300", "strength", "1");

        Activity mode = startDefaultMode();
        // The wait also requires tv_close, so a different dialog shown earlier does not end it.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_close) != null);
        // Tapping close removes RF: stage B's byte drops from "03" to "01", while stage A keeps
        // "05".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();

        Session.waitFor(() -> shadowOf(mode).peekNextStartedActivity() != null);
        assertEquals("01", device.sent("58").get(0).substring(6, 8));
        assertEquals("05", device.sent("57").get(0).substring(6, 8));
    }

    /**
     * Opening the screen first sends "55" to the device. Tapping the first of the three levels
     * sends "50057003" and marks that row as current, and the third row stays unmarked.
     */
    @Test
    public void choosingAnEmsLevelStoresItOnTheDevice() {
        SkinSession session = SkinSession.login();
        SkinSession.Device device = session.bindDevice();
        ActivityController<EmsSettingActivity> controller = Robolectric.buildActivity(EmsSettingActivity.class).setup();
        EmsSettingActivity ems = controller.get();
        Session.waitFor(() -> !device.sent("55").isEmpty());
        RecyclerView recycler = ems.findViewById(R.id.recycler);
        Session.waitFor(() -> recycler.getChildCount() == 3);
        recycler.getChildAt(0).performClick();

        Session.waitFor(() -> !device.sent("70").isEmpty());
        List<String> set = device.sent("70");
        assertEquals("50057003", set.get(0));
        String current = ems.getString(R.string.current_base_strength);
        Session.waitFor(() -> ((TextView) recycler.getChildAt(0).findViewById(R.id.tv)).getText().toString().contains(current));
        // indexOf below 0 means the third row's label lacks the current-level text.
        assertTrue(((TextView) recycler.getChildAt(2).findViewById(R.id.tv)).getText().toString().indexOf(current) < 0);
    }

    /**
     * Uses the PhoneMediaPlayer shadow, recreates the running care screen, and expects it to
     * rebuild with its pause control.
     */
    @Test
    @Config(shadows = PhoneMediaPlayer.class)
    public void aRunningCareKeepsItsRemoteControlWhenTheScreenIsCreatedAgain() {
        SkinSession.login().bindDevice();
        Activity mode = startDefaultMode();
        // SkinSession.next takes the Intent the previous screen started, so each screen gets the
        // extras the app set.
        Activity prepare = Robolectric.buildActivity(NursingPrepareBeginActivity.class, SkinSession.next(mode)).setup().get();
        prepare.findViewById(R.id.begin_tv).performClick();
        ActivityController<NursingDefaultVideoActivity> video =
                Robolectric.buildActivity(NursingDefaultVideoActivity.class, SkinSession.next(prepare)).setup();
        // recreate destroys and rebuilds the activity, and Session.idle then runs whatever the
        // rebuild queued.
        video.recreate();
        Session.idle();
        assertTrue(video.get().findViewById(R.id.iv_pause) != null);
    }

    /**
     * Native graphics measure text for real; a long title without an ampersand must still be shown
     * exactly as set.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongFastModeTitleWithoutAnAmpersandIsShownWhole() {
        SkinSession.login().bindDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastModeActivity.class).putExtra("id", "90010").putExtra("type", "10");
        Activity fast = Robolectric.buildActivity(FastModeActivity.class, intent).setup().get();
        RecyclerView recycler = fast.findViewById(R.id.recycler);
        FastMoodeAdapter adapter = (FastMoodeAdapter) recycler.getAdapter();
        Session.waitFor(() -> adapter.getData().size() == 5);
        String title = "Massage of the whole face, the neck and the shoulders";
        // Data item 0 is bound at adapter position 1, behind one leading row, which is why
        // position 1 is read below.
        adapter.getData().get(0).setTitle(title);
        adapter.notifyDataSetChanged();
        Session.layOut(recycler);
        TextView shown = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title);
        assertEquals(title, shown.getText().toString());
    }

    /**
     * The language and country are committed before the screen opens, so it builds in Chinese.
     * With seven items, position 1 must still bind, even though some steps have no title.
     */
    @Test
    public void theFastModeOpensInChineseWithStepsThatHaveNoTitle() {
        SkinSession.login().bindDevice();
        SPUtil.getSharePreference("config").edit().putString("language", "zh").putString("country", "CN").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastModeActivity.class).putExtra("id", "90010").putExtra("type", "10");
        RecyclerView recycler = Robolectric.buildActivity(FastModeActivity.class, intent).setup().get().findViewById(R.id.recycler);
        Session.waitFor(() -> recycler.getAdapter().getItemCount() == 7);
        Session.layOut(recycler);
        assertTrue(recycler.findViewHolderForAdapterPosition(1) != null);
    }
}
