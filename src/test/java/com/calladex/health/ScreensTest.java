/*
 * Logs a session into the backend, binds one scale address to three device kinds and stores the
 * records and care modes the screens expect, then opens each manifest activity in turn. Each
 * activity gets the extras of its row in extras and goes through create, start, resume and
 * visible, after which the main looper is idled. A failure thrown by the lifecycle calls, or
 * reported on another thread through the default uncaught-exception handler, is reduced to its
 * root cause and the first app frame and recorded, so one broken screen does not stop the walk.
 * Only the final assertion fails the test, and its message lists every recorded screen.
 */
package com.calladex.health;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcelable;

import com.calladex.health.backend.Backend;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.alarm.alarm.Alarm;
import com.calladex.health.function.alarm.alarm.Alarms;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.fetal.model.DetailIntentBean;
import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.function.plan.ffb.model.SportDetailModel;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.plan.skin.model.SmartSkincareBean;
import com.calladex.health.function.skincare.model.CareModeItemBean;
import com.calladex.health.function.skincare.model.CustomSkinModel;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.view.VideoBean;
import com.calladex.health.function.skincare.view.VideoWrapper;
import com.calladex.health.testing.PhoneMediaPlayer;
import com.calladex.health.testing.Session;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.Gson;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import solvivan.org.homeba_cn.data.domain.CartBean;

/**
 * Opens every activity of the manifest through create, start and resume, for a logged-in account
 * with its devices bound, with the extras its starter hands in, and lists each that cannot open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneMediaPlayer.class)
public class ScreensTest {
    /**
     * The one address used for both the device extras and the bound scales, so the screens reading
     * either find the same device.
     */
    private static final String MAC = "C8:FD:19:3A:52:7E";

    /**
     * The extras the starters hand in, for the screens that read them at once (screen, then name and value
     * pairs), and the records and care modes those starters have stored by then.
     */
    private static Object[][] extras(Context app, Session me) {
        // The alarm is written through the content provider and read back from the cursor, so the
        // Alarm handed to the alarm screens is built from a stored row rather than from unsaved
        // fields.
        ContentValues row = new ContentValues();
        row.put(Alarm.Columns.HOUR, 7);
        app.getContentResolver().insert(Alarm.Columns.CONTENT_URI, row);
        Cursor alarms = Alarms.getAlarmsCursor(app.getContentResolver());
        alarms.moveToFirst();
        Alarm alarm = new Alarm(alarms);
        // Epoch seconds, not milliseconds; the fetal record and the skin-care session below are
        // stamped with it.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        DetailIntentBean fetal = new DetailIntentBean();
        fetal.setType(103);
        // The record id comes from the backend's answer to the add call, so the detail screens
        // open a record that exists on the server.
        fetal.setTid((String) ((Map<?, ?>) me.call("Health2Fetal/add", "fetal", "141", "ctime", now, "data", "140,141,142")).get("tid"));
        fetal.setOnline(true);
        GetBindInfoBean device = new GetBindInfoBean(5);
        device.setMac(MAC);
        device.setFirmware_version("1.0.0");
        device.setFirmware(new GetBindInfoBean.FirmwareBean("1.0.0", ""));
        SportDetailModel sport = new SportDetailModel();
        SportDetailModel.MovementDetailEntity move = new SportDetailModel.MovementDetailEntity();
        move.setTitle("Squat");
        move.setVideo_name("squat.mp4");
        move.setVideo_length("10");
        move.setRepeat("1");
        sport.setMovement_detail(Arrays.asList(move));
        sport.setRepeat("1");
        HashMap<Integer, List<VideoWrapper>> videos = new HashMap<>();
        HashMap<String, Integer> stages = new HashMap<>();
        List<Nursing.NursingPlan> plans = new ArrayList<>();
        List<CareModeItemBean> modes = new ArrayList<>();
        // Each pass adds one stage with a value of 300, one plan, one care mode and one video
        // list; the video key is plans.size() after the add, so the three lists sit under keys 1,
        // 2 and 3.
        for (String stage : new String[] {"A", "B", "C"}) {
            stages.put(stage, 300);
            Nursing.NursingPlan plan = new Nursing.NursingPlan();
            plan.setTitle(stage);
            plan.setWhen_long(5);
            plans.add(plan);
            CareModeItemBean mode = new CareModeItemBean();
            mode.setTitle(stage);
            modes.add(mode);
            videos.put(plans.size(), Arrays.asList(new VideoWrapper(1,
                    new ArrayList<>(Arrays.asList(new VideoBean(R.raw.v_f_forehead_0_lifting_blue, 1, 3, 1000))))));
        }
        // The care modes the skin-care screens saved: the default ones and one of the user's own.
        UserProfileConfig.INSTANCE.saveDefaultModeList(modes);
        CustomSkinModel custom = new CustomSkinModel();
        custom.setStageADurations(5);
        custom.setStageAStrength("1");
        // Stored under the uid of the session logged in before this call, so the custom care mode
        // belongs to the current account.
        UserProfileConfig.INSTANCE.saveCustomSkincareModelCache(TokenConfig.getUid(), Arrays.asList(custom));
        // Each row starts with the activity's simple class name, followed by name and value pairs;
        // every value must be Parcelable or Serializable for the loop in everyScreenOpens.
        return new Object[][] {
            {"AlarmAlert", "intent.extra.alarm", alarm},
            {"AlarmAlertFullScreen", "intent.extra.alarm", alarm},
            {"DeviceInfoActivity", "mac", MAC, "type", 0},
            {"ScaleUseExplainActivity", "type", 2},
            {"EpidemicChartActivity", "data", "1"},
            {"HealthDataDetailActivity", DetailIntentBean.TAG, fetal},
            {"HealthDataDetailNewActivity", DetailIntentBean.TAG, fetal},
            {"FetalAudioPlayerActivity", "fetal_datas", new ArrayList<>(Arrays.asList("140", "141", "142")), "fetal_result", "141", "fetal_time", now},
            {"HeartRateResultActivity", "data", ((Map<?, ?>) me.call("Health2HeartRate/add", "heart", "72")).get("hid"), "type", 1},
            {"NutritionSearchProceedActivity", "from", "YingYangChaXun", "searchKey", "rice", "foodlist", new ArrayList<>()},
            {"NutritionSearchResultActivity", "foodlist", new ArrayList<>()},
            {"InputDataActivity", "device_tx", true},
            {"ConfirmOrderActivity", "data", new ArrayList<>(Arrays.asList(new CartBean())), "type", 2},
            {"OrderDetailActivity", "data", "1"},
            {"FirmwareVersionActivity", "info", device},
            {"PlaySportVideoActivity", "model", sport, "folderPath", app.getCacheDir() + "/", "intensity", "1", "stage", "0", "grade", "1"},
            {"SkinCareDetailActivity", "is_from_nursing", true, "data", ((Number) ((Map<?, ?>) me.call("Health2Skincare/save", "type", "2",
                "start", String.valueOf(Long.parseLong(now) - 600), "end", now, "massage", "180", "radio", "300", "compact", "120", "strength", "1")).get("sid")).intValue()},
            {"NursingDefaultVideoActivity", "projectType", 1, "data", plans},
            {"NursingEyeVideoActivity", "projectType", 1, "data", plans},
            {"SmartNursingVideoActivity", "projectType", 1, "smart_skincare",
                new SmartSkincareBean(videos, Arrays.asList("A", "B", "C"), Arrays.asList(300000, 300000, 300000))},
            {"NursingVideoCustomActivity", "projectType", 1, "extra_index", 0},
            {"NursingVideoActivity", "projectType", 1, "positions", new Gson().fromJson(new Gson().toJson(me.call("Health2Skincare/position")), NursingPositionBean.class)},
            {"RemoteControlModeActvity", "message", stages, "currentStage", "A", "projectType", 1, "fromInt", 2},
            {"UserInfoActivity", "userTag", TokenConfig.getUserTag()},
            {"WeightChartActivity", "userTag", TokenConfig.getUserTag()},
            {"WeightResultActivity", "userTag", TokenConfig.getUserTag(), "id", "1"},
            {"QQActivity", "data", "share.png"},
            {"SinaActivity", "data", "share.png"},
            {"WxActivity", "data", "share.png"},
            {"FacebookActivity", "data", "https://example.org"},
        };
    }

    @Test
    public void everyScreenOpens() throws Exception {
        // The backend and the session must be up before extras runs, because extras calls the
        // session to create records.
        Backend.start();
        Session me = Session.logIn();
        // Binds the address to three device kinds, so screens that look up a bound ear,
        // preconception or forehead scale find one.
        BoundDevice.setEarScaleMac(MAC, "1.0.0");
        BoundDevice.setPreconceptionScaleMac(MAC);
        BoundDevice.setForeHeadScaleMac(MAC);
        // A phone plays the app's clips and creates the manifest's providers as the app starts (Robolectric, when queried).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.calladex.health.FacebookInitProvider");
        Context app = RuntimeEnvironment.getApplication();
        // Keyed by simple class name, which is what the manifest loop cuts from each activity's
        // full name.
        HashMap<String, Object[]> extras = new HashMap<>();
        for (Object[] row : extras(app, me)) extras.put((String) row[0], row);
        List<String> failed = new ArrayList<>();
        ArrayDeque<ActivityController<? extends Activity>> left = new ArrayDeque<>();
        // A copy-on-write list, because the handler may add to it on a background thread while the
        // main thread reads and clears it.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The previous handler is kept and restored after the loop, so later tests do not inherit
        // the collecting one.
        Thread.UncaughtExceptionHandler phone = Thread.getDefaultUncaughtExceptionHandler();
        // A crash the app reports (as RxJava does) would end the process here: it counts against the screen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.startsWith("com.facebook.")) continue; // the share SDK's own screen
            Intent intent = new Intent().setClassName(app, info.name);
            // An activity without a row gets a one-element array, so the extras loop below adds
            // nothing and the screen opens with a bare intent.
            Object[] row = extras.getOrDefault(info.name.substring(info.name.lastIndexOf('.') + 1), new Object[1]);
            // Steps over the pairs: i holds the name and i + 1 the value. For the
            // FirmwareVersionActivity row, i = 1 gives "info" with the device bean.
            for (int i = 1; i < row.length; i += 2) {
                // Parcelable is checked first, so a value that is both goes in as Parcelable; any
                // other value is cast to Serializable before the try block, so a value that is
                // neither would end the whole test instead of being listed.
                if (row[i + 1] instanceof Parcelable) intent.putExtra((String) row[i], (Parcelable) row[i + 1]);
                else intent.putExtra((String) row[i], (Serializable) row[i + 1]);
            }
            ActivityController<? extends Activity> screen = null;
            try {
                // asSubclass throws if the manifest class is not an Activity, and that lands in
                // the catch like any other failure.
                screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
                screen.create().start().resume().visible();
                // Ten rounds advance the main looper by one simulated second in total; the short
                // real sleeps give background threads time to post their answers before the next
                // round runs them.
                for (int i = 0; i < 10; i++) { // lets the screen's first loads arrive
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(10);
                }
                // Rethrows the first crash from another thread so it counts against this screen.
                if (!crashes.isEmpty()) throw crashes.get(0);
            } catch (Throwable e) {
                // Emptied here so a crash already recorded is not charged again to the next
                // screen.
                crashes.clear();
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                // Prefers the first stack frame in the app's own package and falls back to the top
                // frame, or to null when the cause carries no stack.
                StackTraceElement at = cause.getStackTrace().length > 0 ? cause.getStackTrace()[0] : null;
                for (StackTraceElement frame : cause.getStackTrace()) {
                    if (frame.getClassName().startsWith("com.calladex")) {
                        at = frame;
                        break;
                    }
                }
                failed.add(info.name + ": " + cause + " at " + at);
            }
            // A screen left behind stays stopped, as under the next one on a phone; it closes ten screens later,
            // when its loads have long answered.
            try {
                // Only a screen that was built is stopped and kept; the queue holds at most ten,
                // and when an eleventh arrives the oldest is destroyed.
                if (screen != null) left.add(screen.pause().stop());
                if (left.size() > 10) left.poll().destroy();
            } catch (Throwable closing) {
                // Closing is not what this test checks.
            }
            // Drops crashes raised while pausing, stopping or destroying, so they are not charged
            // to the next screen.
            crashes.clear();
        }
        Thread.setDefaultUncaughtExceptionHandler(phone);
        // Passes only when no screen failed; otherwise the message lists one line per failed
        // screen with its root cause and frame.
        assertTrue("screens that cannot open:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
