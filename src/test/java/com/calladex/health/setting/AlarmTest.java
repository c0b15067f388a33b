/*
 * Exercises the reminder alarms end to end under Robolectric. Screens write alarm rows through
 * Alarms into the content provider, and Alarms schedules the next ring on AlarmManager. The shadow
 * alarm manager lets a test fire that ring and follow it through the receiver, the AlarmKlaxon
 * service, the full-screen notification and the alert screens. The helpers alarms() and
 * scheduledFor() find scheduled alarms by the receiver class their PendingIntent names. The
 * medicine reminder comes from the server's saved time, is scheduled when HomeActivity starts and
 * is scheduled again on the boot broadcast. The last test plays another app that sends
 * ACTION_SET_ALARM and reads the provider.
 */
package com.calladex.health.setting;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.testing.Session;
import com.calladex.health.function.alarm.alarm.Alarm;
import com.calladex.health.function.alarm.alarm.AlarmAlert;
import com.calladex.health.function.alarm.alarm.AlarmAlertFullScreen;
import com.calladex.health.function.alarm.alarm.AlarmClock;
import com.calladex.health.function.alarm.alarm.AlarmKlaxon;
import com.calladex.health.function.alarm.alarm.AlarmWeightReceiver;
import com.calladex.health.function.alarm.alarm.Alarms;
import com.calladex.health.function.alarm.alarm.HandleSetAlarm;
import com.calladex.health.function.alarm.view.ClockSetting;
import com.calladex.health.function.alarm.view.RingSelectDaysWeek;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.setting.SettingActivity;
import com.calladex.health.receiver.MedicineUseReceiver;
import com.calladex.health.service.ComperSkinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.Calendar;

/** Jobs 91, 92 and 93: the weigh-in and medicine reminders, and another app setting and reading alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /** The alarms set through the context's AlarmManager (each context has its own one here). */
    static ShadowAlarmManager alarms(Context context) {
        // Shadowing the system service gives access to getScheduledAlarms() and fireAlarm().
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowAlarmManager alarms() {
        return alarms(RuntimeEnvironment.getApplication());
    }

    /** The alarm the application set for the receiver, or null. */
    static ScheduledAlarm scheduledFor(Class<?> receiver) {
        // Looks only at the application's AlarmManager; alarms set through an activity's context
        // need the two-argument form.
        return scheduledFor(RuntimeEnvironment.getApplication(), receiver);
    }

    static ScheduledAlarm scheduledFor(Context context, Class<?> receiver) {
        // Returns the first scheduled alarm whose PendingIntent's saved intent names the receiver
        // class explicitly; intents without a component are skipped, and null means nothing
        // matched.
        for (ScheduledAlarm a : alarms(context).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (intent.getComponent() != null && receiver.getName().equals(intent.getComponent().getClassName())) return a;
        }
        return null;
    }

    @Test
    public void theWeighInReminderIsSetRingsAndIsSnoozedAndDismissed() {
        Application app = RuntimeEnvironment.getApplication();
        // WRITE_SETTINGS is granted up front, and the skin service is created so its binder can be
        // registered for bindService calls from the settings screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        ContentResolver resolver = app.getContentResolver();
        ComperSkinService skin = Robolectric.buildService(ComperSkinService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ComperSkinService.class), skin.onBind(null));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(settings, R.id.setting_alarm);
        AlarmClock clock = next(settings, AlarmClock.class);
        click(clock, R.id.rl_weight);
        // The request intent is kept before next() consumes the started activity, so the editor's
        // result can later be handed back to the clock screen.
        Intent editIntent = shadowOf(clock).peekNextStartedActivityForResult().intent;
        ClockSetting edit = next(clock, ClockSetting.class);
        // Lays out the window so the wheel pickers have sizes before Steps.wheel turns them.
        Session.layOut(edit.getWindow().getDecorView());
        Steps.wheel(edit.findViewById(R.id.picker_hour), "21");
        Steps.wheel(edit.findViewById(R.id.picker_minute), "30");
        click(edit, R.id.setting_days_of_week);
        Intent daysIntent = shadowOf(edit).peekNextStartedActivityForResult().intent;
        RingSelectDaysWeek days = next(edit, RingSelectDaysWeek.class);
        click(days, R.id.r_day6);
        click(days, R.id.img_back);
        // Results are not passed between these activities automatically, so each finished screen's
        // result code and intent are handed back by receiveResult: the days screen's to the editor
        // here, and the editor's to the clock list after saving.
        shadowOf(edit).receiveResult(daysIntent, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        click(edit, R.id.alarm_save);
        shadowOf(clock).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        assertEquals("21:30", ((TextView) clock.findViewById(R.id.tv_weight)).getText().toString());
        ((CompoundButton) clock.findViewById(R.id.csb_weight)).performClick();
        Session.idle();

        // The weigh-in editor writes alarm row 3, which now holds 21:30 and coded days 0x3F (the
        // low six bits set) after r_day6 was tapped; the next ring is also checked not to fall on
        // a Sunday.
        Alarm saved = Alarms.getAlarm(resolver, 3);
        assertTrue(saved.enabled);
        assertEquals(21, saved.hour);
        assertEquals(30, saved.minutes);
        assertEquals(0x3F, saved.daysOfWeek.getCoded());
        ScheduledAlarm ring = scheduledFor(AlarmWeightReceiver.class);
        // The scheduled trigger is compared with calculateAlarm for the same hour, minutes and
        // days, not with a fixed instant.
        assertEquals(Alarms.calculateAlarm(21, 30, saved.daysOfWeek).getTimeInMillis(), ring.triggerAtTime);
        assertTrue(Alarms.calculateAlarm(21, 30, saved.daysOfWeek).get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);

        alarms().fireAlarm(ring);
        Session.idle();
        Intent klaxon;
        // Takes started services one by one until the AlarmKlaxon one, skipping any others; if
        // there is none the loop ends with null and the assertion fails.
        do {
            klaxon = shadowOf(app).getNextStartedService();
        } while (klaxon != null && !AlarmKlaxon.class.getName().equals(klaxon.getComponent().getClassName()));
        assertNotNull(klaxon);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ring posts notification 3, and its full-screen intent opens AlarmAlert; the alert
        // screen is then built from that same intent.
        Intent alertIntent = shadowOf(shadowOf(notifications).getNotification(3).fullScreenIntent).getSavedIntent();
        assertEquals(AlarmAlert.class.getName(), alertIntent.getComponent().getClassName());

        AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, alertIntent).setup().get();
        assertEquals(app.getString(R.string.measure_weight_reminder),
                ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        long asked = System.currentTimeMillis();
        // Snoozing finishes the alert, cancels notification 3, stops the klaxon and stores an
        // enabled alarm in row 6 for ten minutes after the press.
        click(alert, R.id.snooze);
        assertTrue(alert.isFinishing());
        assertNull(shadowOf(notifications).getNotification(3));
        assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Alarm later = Alarms.getAlarm(resolver, 6);
        Calendar inTen = Calendar.getInstance();
        inTen.setTimeInMillis(asked + 10 * 60 * 1000);
        assertTrue(later.enabled);
        assertEquals(inTen.get(Calendar.HOUR_OF_DAY), later.hour);
        assertEquals(inTen.get(Calendar.MINUTE), later.minutes);

        // The snoozed alarm is rung through AlarmAlertFullScreen with itself as the extra;
        // dismissing it disables row 6 and leaves the weekly row 3 enabled.
        Intent ringAgain = new Intent(app, AlarmAlertFullScreen.class).putExtra("intent.extra.alarm", later);
        AlarmAlertFullScreen again = Robolectric.buildActivity(AlarmAlertFullScreen.class, ringAgain).setup().get();
        click(again, R.id.dismiss);
        assertTrue(again.isFinishing());
        assertFalse(Alarms.getAlarm(resolver, 6).enabled);
        assertTrue(Alarms.getAlarm(resolver, 3).enabled);
    }

    @Test
    public void theWeighInReminderIsCreatedOnSaveWhenNoAlarmIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // With every row deleted there is no stored weigh-in alarm, so saving from the editor
        // opened with type 0 must create row 3 itself.
        resolver.delete(Alarm.Columns.CONTENT_URI, null, null);
        Intent open = new Intent(app, ClockSetting.class).putExtra("type", 0);
        ClockSetting edit = Robolectric.buildActivity(ClockSetting.class, open).setup().get();
        Session.layOut(edit.getWindow().getDecorView());
        // The pickers scroll to the loaded time a moment after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Steps.wheel(edit.findViewById(R.id.picker_hour), "06");
        Steps.wheel(edit.findViewById(R.id.picker_minute), "15");
        click(edit, R.id.alarm_save);
        assertTrue(edit.isFinishing());
        Alarm saved = Alarms.getAlarm(resolver, 3);
        assertEquals(6, saved.hour);
        assertEquals(15, saved.minutes);
    }

    @Test
    public void theAlertOfAnAlarmDeletedMeanwhileShowsTheAlarmItCarries() {
        Application app = RuntimeEnvironment.getApplication();
        // The alarm is read before row 2 is deleted; the alert built from the carried copy still
        // shows its label, with snooze disabled.
        Alarm gone = Alarms.getAlarm(app.getContentResolver(), 2);
        Alarms.deleteAlarm(app, 2);
        Intent ring = new Intent(app, AlarmAlertFullScreen.class).putExtra("intent.extra.alarm", gone);
        AlarmAlertFullScreen alert = Robolectric.buildActivity(AlarmAlertFullScreen.class, ring).setup().get();
        assertEquals(gone.getLabelOrDefault(app), ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(alert.findViewById(R.id.snooze).isEnabled());
    }

    @Test
    public void aPendingSnoozeDoesNotHoldBackAnAlarmDueBeforeIt() {
        // Alarm 1 is set an hour ahead with no days coded, and a snooze for alarm 2 is saved two
        // hours ahead; the AlarmWeightReceiver entry must still point at the one-hour ring.
        Application app = RuntimeEnvironment.getApplication();
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        Alarm alarm = Alarms.getAlarm(app.getContentResolver(), 1);
        alarm.enabled = true;
        alarm.hour = inAnHour.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = inAnHour.get(Calendar.MINUTE);
        alarm.daysOfWeek = new Alarm.DaysOfWeek(0);
        Alarms.setAlarm(app, alarm);
        Alarms.saveSnoozeAlert(app, 2, System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        assertEquals(Alarms.calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis(),
                scheduledFor(AlarmWeightReceiver.class).triggerAtTime);
    }

    @Test
    public void theMedicineReminderIsArmedAtHomeStartRingsAndIsArmedAgainAfterBoot() {
        Application app = RuntimeEnvironment.getApplication();
        Session session = Session.logIn();
        // The reminder time and switch are saved on the server for the session; the test then
        // waits for HomeActivity to schedule the alarm through its own context, which is why home
        // is passed to scheduledFor.
        session.call("Health2Forehead/saveAlarmTime", "alarm_ctime", "8:30", "is_start", "1");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Session.waitFor(() -> scheduledFor(home, MedicineUseReceiver.class) != null);
        ScheduledAlarm ring = scheduledFor(home, MedicineUseReceiver.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(ring.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(ring.triggerAtTime > System.currentTimeMillis());

        // Firing the ring posts notification 5 with the medicine title and 8:30 in its text; the
        // next ring is compared with the first to the whole second.
        alarms(home).fireAlarm(ring);
        Session.idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.notification_medicine_title),
                shadowOf(shadowOf(notifications).getNotification(5)).getContentTitle().toString());
        assertTrue(shadowOf(shadowOf(notifications).getNotification(5)).getContentText().toString().contains("8:30"));
        // The receiver gets the sender's context (Home's, which set the PendingIntent) and re-arms there.
        ScheduledAlarm again = scheduledFor(home, MedicineUseReceiver.class);
        assertEquals(ring.triggerAtTime / 1000, again.triggerAtTime / 1000);

        // A reboot drops the alarms; the boot broadcast sets the reminder again.
        ((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).cancel(again.operation);
        assertNull(scheduledFor(home, MedicineUseReceiver.class));
        assertNull(scheduledFor(MedicineUseReceiver.class));
        // With the alarm gone from both the home and the application context, only the boot
        // broadcast can put it back, at the same second as the first ring.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Session.idle();
        assertEquals(ring.triggerAtTime / 1000, scheduledFor(MedicineUseReceiver.class).triggerAtTime / 1000);
    }

    @Test
    public void aMedicineReminderSwitchedOffMeanwhileRingsNoMore() {
        Application app = RuntimeEnvironment.getApplication();
        Session.logIn();
        // The time is stored but the switch is 0, so calling onReceive directly must post no
        // notification 5.
        UserProfileConfig.INSTANCE.setMedicineAlarmTime("8:30");
        UserProfileConfig.INSTANCE.setMedicineAlarmSwitch(0);
        new MedicineUseReceiver().onReceive(app, new Intent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(5));
    }

    @Test
    public void anotherAppSetsAnAlarmOnceAndReadsItFromTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // Aimed at the app's own package so resolveActivity finds HandleSetAlarm; the provider
        // authority must be exported for another app to query it.
        Intent set = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM)
                .putExtra(android.provider.AlarmClock.EXTRA_HOUR, 6)
                .putExtra(android.provider.AlarmClock.EXTRA_MINUTES, 45)
                .putExtra(android.provider.AlarmClock.EXTRA_MESSAGE, "Stretch")
                .setPackage(app.getPackageName());
        assertEquals(HandleSetAlarm.class.getName(), app.getPackageManager().resolveActivity(set, 0).activityInfo.name);
        assertTrue(app.getPackageManager().resolveContentProvider("com.calladex.health.db.comperProvider", 0).exported);

        // The same intent is sent twice and HandleSetAlarm finishes each time; the query
        // afterwards finds only one row with that message, so the second request adds no
        // duplicate.
        assertTrue(Robolectric.buildActivity(HandleSetAlarm.class, set).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(HandleSetAlarm.class, set).create().get().isFinishing());

        Uri alarmsUri = Uri.parse("content://com.calladex.health.db.comperProvider/alarms");
        try (Cursor c = app.getContentResolver().query(alarmsUri, null, "message=?", new String[]{"Stretch"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(6, c.getInt(c.getColumnIndexOrThrow("hour")));
            assertEquals(45, c.getInt(c.getColumnIndexOrThrow("minutes")));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("enabled")));
            // The new enabled row, with no days coded, is scheduled through AlarmWeightReceiver at
            // calculateAlarm's time for 6:45.
            ScheduledAlarm ring = scheduledFor(AlarmWeightReceiver.class);
            assertNotNull(ring);
            assertEquals(Alarms.calculateAlarm(6, 45, new Alarm.DaysOfWeek(0)).getTimeInMillis(), ring.triggerAtTime);
        }
    }
}
