/*
 * Drives the skin-care device's project screens under Robolectric. The first test walks one chain
 * of screens, each built from the Intent the screen before it started, as fetched by next. It
 * takes the device's recorded writes and the server's saved record as the outcome. Most later
 * tests open the session screen directly, with positions fetched from the server and a project
 * type of 1. The rest exercise the remote control, the position list adapter and the temperature
 * record list on their own. Each test starts from a fresh login, which resets the shared
 * singletons and makes every media clip one second long.
 */
package com.calladex.health.skincare;

import static com.calladex.health.skincare.SkinSession.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.event.SkinCareTimeEvent;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.plan.skin.service.NewMediaService;
import com.calladex.health.function.skincare.adapter.MyCustomAdapter;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.view.MorningNursingActivity;
import com.calladex.health.function.skincare.view.NursingPositionActivity;
import com.calladex.health.function.skincare.view.NursingPrepareBeginActivity;
import com.calladex.health.function.skincare.view.NursingVideoActivity;
import com.calladex.health.function.skincare.view.RemoteControlModeActvity;
import com.calladex.health.function.skincare.view.SkinCareProjectDirectoryActivity;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.testing.PhoneMediaPlayer;
import com.calladex.health.testing.Session;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 78: the older project directory: morning care, its face positions (the skin test's key
 * positions and a daily one picked), each stage timed from the positions and written to the
 * device, then the prepare screen and the session over the positions, shrunk to the floating timer
 * and opened again from it, saved when the user quits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneMediaPlayer.class)
public class ProjectDirectoryTest {

    @Test
    public void morningCareTimesEachStageFromThePositionsAndWritesItToTheDevice() {
        SkinSession session = SkinSession.login();
        // Binding clears the simulated devices and adds a new recording one, so device.sent only
        // sees writes made during this test.
        SkinSession.Device device = session.bindDevice();
        // Wrinkles on the forehead and the jaw make them key positions.
        session.call("Health2Skindata/save", "forehead", "50", "eye", "10", "cheek", "20", "mandible", "60", "neck", "5",
                "skin_firming", "30", "skin_dry", "20", "skin_sensitivity", "20", "skin_pigment", "10");

        Intent entry = new Intent(RuntimeEnvironment.getApplication(), SkinCareProjectDirectoryActivity.class);
        // setup() runs create, start and resume, so the project list starts loading straight away.
        Activity directory = Robolectric.buildActivity(SkinCareProjectDirectoryActivity.class, entry).setup().get();
        RecyclerView projects = directory.findViewById(R.id.project_directory_recyclerview);
        // The list fills asynchronously, and clicking before a child exists would fail on a null
        // view.
        Session.waitFor(() -> projects.getChildCount() > 0);
        projects.getChildAt(0).performClick();
        // next waits for a started activity and then consumes it, so each call returns the Intent
        // started after the previous one.
        Activity morning = Robolectric.buildActivity(MorningNursingActivity.class, next(directory)).setup().get();
        Session.waitFor(() -> ((RecyclerView) morning.findViewById(R.id.recycler_view)).getAdapter() != null);
        morning.findViewById(R.id.begin_nursing).performClick();

        // The target is checked by class name before it is built, so a wrong screen fails here
        // with a clear assertion.
        Intent positionsIntent = next(morning);
        assertEquals(NursingPositionActivity.class.getName(), positionsIntent.getComponent().getClassName());
        Activity positions = Robolectric.buildActivity(NursingPositionActivity.class, positionsIntent).setup().get();
        ListView list = positions.findViewById(R.id.listview);
        // Key positions first (a title and two rows), then the daily ones (a title and three rows).
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        // Index 4 is the first daily row: 0 is the key title, 1 and 2 are the key rows, and 3 is
        // the daily title.
        View eye = list.getAdapter().getView(4, null, list);
        assertEquals("Eyes", ((TextView) eye.findViewById(R.id.tv)).getText().toString());
        ((CheckBox) eye.findViewById(R.id.checkbox)).setChecked(true);
        positions.findViewById(R.id.confirm_tv).performClick();

        Intent prepare = next(positions);
        assertEquals(NursingPrepareBeginActivity.class.getName(), prepare.getComponent().getClassName());
        // The chosen positions reach the prepare screen as one serializable extra, and its key
        // list holds the two positions that the saved skin data marks.
        NursingPositionBean chosen = (NursingPositionBean) prepare.getSerializableExtra("positions");
        assertEquals(2, chosen.getKey().size());
        // Stage A: forehead, eyes and jaw with their switches, 61.6 s (616 tenths); then 77.7 s and 72.3 s.
        assertEquals("5009570301026800", device.sent("57").get(0));
        assertEquals("5009580601030900", device.sent("58").get(0));
        assertEquals("5009590C0102D300", device.sent("59").get(0));
        // time1 carries stage A in whole seconds, so 61.6 s is passed on as 62.
        assertEquals(62, prepare.getIntExtra("time1", 0));

        Activity begin = Robolectric.buildActivity(NursingPrepareBeginActivity.class, prepare).setup().get();
        begin.findViewById(R.id.begin_tv).performClick();
        Intent sessionIntent = next(begin);
        assertEquals(NursingVideoActivity.class.getName(), sessionIntent.getComponent().getClassName());
        Activity shrunk = Robolectric.buildActivity(NursingVideoActivity.class, sessionIntent).setup().get();
        // Shrunk to the floating timer, the session opens again on a tap of the floating view.
        ShadowSettings.setCanDrawOverlays(true);
        shrunk.findViewById(R.id.iv_shrink).performClick();
        // The Intent started by shrinking is discarded, and only the one started from the floating
        // view is checked.
        next(shrunk);
        ViewGroup content = shrunk.findViewById(android.R.id.content);
        // The floating view is taken as the last child of the content frame, the view that was
        // added most recently.
        content.getChildAt(content.getChildCount() - 1).performClick();
        Intent restored = next(shrunk);
        assertEquals(NursingVideoActivity.class.getName(), restored.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(NursingVideoActivity.class, restored).setup().get();
        video.findViewById(R.id.close_iv).performClick();
        // Closing first shows a confirmation dialog; the wait covers its asynchronous display.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_cancel).performClick();
        // The server is queried only after the activity is finishing, once quitting has run its
        // save.
        Session.waitFor(video::isFinishing);
        // The record is looked up under today's date, and its type "1" matches the project type
        // that the other tests pass to the session screen.
        List<?> records = (List<?>) ((Map<?, ?>) session.call("Health2Skincare/getSkinData",
                "cdate", LocalDate.now().toString()).get("data")).get("list");
        assertEquals("1", ((Map<?, ?>) records.get(0)).get("type"));
    }

    @Test
    public void theSessionOverThePositionsSpeaksTheReadyPromptThenTheFirstPosition() {
        SkinSession session = SkinSession.login();
        session.bindDevice();
        // The server's map answer is sent through Gson to become a NordingPositionBean, the type
        // the session screen reads from its positions extra.
        NursingPositionBean positions = new Gson().fromJson(new Gson().toJson(session.call("Health2Skincare/position")), NursingPositionBean.class);
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), NursingVideoActivity.class)
                .putExtra("projectType", 1).putExtra("positions", positions);
        Robolectric.buildActivity(NursingVideoActivity.class, entry).setup();
        // Robolectric only records a started service, so the test takes that Intent and creates
        // and starts NewMediaService itself.
        Intent voice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewMediaService.class.getName(), voice.getComponent().getClassName());
        List<Object> spoken = new ArrayList<>();
        // This replaces the provider set in login so each played source is recorded. Every clip
        // still lasts 1000 ms, so 1500 ms of idling covers the ready prompt ending and the next
        // clip starting, but not that clip ending.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            spoken.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Robolectric.buildService(NewMediaService.class, voice).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The ready prompt, then the first position's start prompt once it has ended.
        assertEquals(2, spoken.size());
    }

    @Test
    public void aSessionWithoutPassesInTheSecondStageGoesOnToTheThirdWhenTheFirstIsSkipped() {
        SkinSession session = SkinSession.login();
        session.bindDevice();
        NursingPositionBean positions = new Gson().fromJson(new Gson().toJson(session.call("Health2Skincare/position")), NursingPositionBean.class);
        // getLength().get(1) is the second stage's list, and setting every frequency to 0 leaves
        // that stage with no passes.
        for (NursingPositionBean.VedioInfo info : positions.getLength().get(1)) info.setFrequency(0);
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), NursingVideoActivity.class)
                .putExtra("projectType", 1).putExtra("positions", positions);
        Activity video = Robolectric.buildActivity(NursingVideoActivity.class, entry).setup().get();
        // A skip event posted on the app-wide RxBus ends the first stage. With the second stage
        // empty, the title should then read the EMS mode string followed by " : ".
        RxBus.INSTANCE.post(new SkinCareTimeEvent(SkinCareTimeEvent.Companion.getTYPE_SKIP()));
        TextView title = video.findViewById(R.id.title_tv);
        String third = video.getString(R.string.skincare_model_ems) + " : ";
        Session.waitFor(() -> title.getText().toString().equals(third));
    }

    @Test
    public void theRemoteControlOpenedFromTheSessionConnectsAndPausesTheDevice() {
        SkinSession session = SkinSession.login();
        SkinSession.Device device = session.bindDevice();
        NursingPositionBean positions = new Gson().fromJson(new Gson().toJson(session.call("Health2Skincare/position")), NursingPositionBean.class);
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), NursingVideoActivity.class)
                .putExtra("projectType", 1).putExtra("positions", positions);
        Activity video = Robolectric.buildActivity(NursingVideoActivity.class, entry).setup().get();
        video.findViewById(R.id.remote_control).performClick();
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the dialog is what starts the remote control screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        Intent remoteIntent = next(video);
        assertEquals(RemoteControlModeActvity.class.getName(), remoteIntent.getComponent().getClassName());
        Activity remote = Robolectric.buildActivity(RemoteControlModeActvity.class, remoteIntent).setup().get();
        // The pause write needs the shared SkinCareScale link, so the test waits until it reports
        // connected.
        Session.waitFor(SkinCareScale.INSTANCE::getConnected);
        remote.findViewById(R.id.pause_button).performClick();
        Session.waitFor(() -> !device.sent("63").isEmpty());
        // Only the first eight characters of the first pause write are compared.
        assertTrue(device.sent("63").get(0).startsWith("50066355"));
    }

    @Test
    public void theRemoteControlOpenedWithLocationOffOffersToRetryAPauseAndCloses() {
        SkinSession.login().bindDevice();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is switched off here, whereas phone() in the login setup turns the GPS provider
        // on.
        shadowOf(location).setLocationEnabled(false);
        HashMap<String, Integer> stages = new HashMap<>();
        // All three stages get 300 each, as the stage map the remote control reads from its
        // message extra.
        for (String stage : new String[] {"A", "B", "C"}) stages.put(stage, 300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteControlModeActvity.class)
                .putExtra("message", stages).putExtra("currentStage", "A").putExtra("projectType", 1).putExtra("fromInt", 1);
        ActivityController<RemoteControlModeActvity> remote = Robolectric.buildActivity(RemoteControlModeActvity.class, intent).setup();
        // The user leaves location off.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_cancel).performClick();
        remote.get().findViewById(R.id.pause_button).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        // With location off, the pause attempt shows the pause error title instead of writing to
        // the device.
        assertEquals(remote.get().getString(R.string.nusing_pause_error), ((TextView) error.findViewById(R.id.dialog_two_title)).getText().toString());
        error.findViewById(R.id.dialog_two_yes).performClick();
        // Ending through the controller runs the activity's remaining lifecycle calls after the
        // retry tap.
        remote.pause().stop().destroy();
    }

    @Test
    public void aPositionRowScrolledOntoAnotherPositionShowsAndReportsThatPosition() {
        MyCustomAdapter adapter = new MyCustomAdapter(RuntimeEnvironment.getApplication());
        adapter.addItem(new NursingPositionBean.PositionInfo(1, "Forehead"));
        adapter.addItem(new NursingPositionBean.PositionInfo(2, "Eyes"));
        List<String> ticked = new ArrayList<>();
        adapter.setItemCallback((position, checked, item) -> ticked.add(position + " " + item.getName()));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // The row built for index 0 is passed back as convertView for index 1. Both the title and
        // the callback must therefore follow the new position rather than the old one.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("Eyes", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        ((CheckBox) row.findViewById(R.id.checkbox)).toggle();
        // The toggle reports position 1 and Eyes exactly once.
        assertEquals(Collections.singletonList("1 Eyes"), ticked);
    }

    @Test
    public void aReadingOfTheTemperatureRecordListIsDeletedOnALongPress() {
        Session session = Session.logIn();
        // Celsius is chosen before the reading is added, so the list shows the 36.5 that the row
        // lookup matches.
        com.calladex.health.config.function.TemperatureUnitConfig.setCurrentTemperatureUnit(
                com.calladex.health.config.function.TemperatureUnitConfig.CELSIUS);
        // The reading is dated one hour before now, in epoch seconds.
        session.call("Health2Temperature/add", "bbt", "36.5-" + (System.currentTimeMillis() / 1000 - 3600) + "-0-97.7");
        Activity records = Robolectric.buildActivity(com.calladex.health.function.fetal.view.HealthDataListCommonActivity.class).setup().get();
        ListView list = ((com.calladex.health.widget.PullToLoadView3) records.findViewById(R.id.load_view)).getListview();
        Session.item(list, "36.5").performLongClick();
        // android.R.id.button1 is the dialog's positive button, which confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The deletion reaches the server asynchronously, so the test waits for the list to become
        // empty.
        Session.waitFor(() -> ((List<?>) ((Map<?, ?>) session.call("Health2Temperature/getList")).get("list")).isEmpty());
    }
}
