/*
 * Tests the two plan-setting screens end to end against the backend and the in-process alarm
 * service. alarmService binds ComperSkinService for the logged-in uid so that the screens' bind
 * calls reach it. planAlarm finds the alarm scheduled for AlarmSkinCarePlanReceiver, and
 * PlanAlarmRulesTest uses it too. The smart-plan test picks the first smart option with the
 * reminder switched on, checks the saved plan and the alarm time, then fires the alarm and checks
 * the notification and the later alarm. The older screen's tests pick weekdays, a time and the
 * switch, then either check the saved custom plan and its alarm or point the backend at a dead
 * address and check that the progress dialog closes.
 */
package com.calladex.health.skinmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.backend.Backend;
import com.calladex.health.function.plan.skin.view.SkinCareNoticeActivity;
import com.calladex.health.function.skincare.view.SetSkinPlanActivity;
import com.calladex.health.function.skincare.view.SkinCareCalendarActivity;
import com.calladex.health.receiver.AlarmSkinCarePlanReceiver;
import com.calladex.health.service.ComperSkinService;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

/**
 * Job 80: the user picks a smart skin-care plan with a reminder; the plan is saved and its alarm
 * rings. The older plan screen sets the chosen weekdays and their reminder the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinPlanTest {

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the plan receiver, or null if
     * there is none, ignoring any other alarms the app sets.
     */
    static ScheduledAlarm planAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (AlarmSkinCarePlanReceiver.class.getName().equals(intent.getComponent().getClassName())) return a;
        }
        return null;
    }

    /** The app's alarm service (ComperSkinService) answering the bind the plan screens make for the user. */
    static void alarmService(Session session) {
        Application app = RuntimeEnvironment.getApplication();
        // The action, package and uid extra copy the bind the plan screens make, so Robolectric
        // answers that bind with this binder.
        Intent bind = new Intent(app, ComperSkinService.class).setAction("com.calladex.health.service.ComperSkinService")
                .setPackage(app.getPackageName()).putExtra("uid", session.uid);
        // Creates the service and keeps the binder from onBind for the uid.
        IBinder binder = Robolectric.buildService(ComperSkinService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ComperSkinService.class), binder);
    }

    @Test
    public void aSmartPlanWithItsReminderIsSavedAndTheReminderRings() {
        Application app = RuntimeEnvironment.getApplication();
        Session session = Session.logIn();
        alarmService(session);
        SetSkinPlanActivity screen = Robolectric.buildActivity(SetSkinPlanActivity.class,
                new Intent(app, SetSkinPlanActivity.class)).setup().get();
        // Waits until no dialog is showing, meaning the screen's initial load has finished.
        Session.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        Session.click(screen, R.id.rl_smart);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView choices = sheet.findViewById(R.id.recycler_view);
        Session.layOut(choices);
        // The smart sheet offers three choices. The first is picked, and its label, the first
        // entry of smart_skin_array, must then show on the screen.
        assertEquals(3, choices.getAdapter().getItemCount());
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        Session.click(sheet.getWindow().getDecorView(), R.id.tv_done);
        String threeDays = app.getResources().getStringArray(R.array.smart_skin_array)[0];
        Session.waitFor(() -> threeDays.equals(((TextView) screen.findViewById(R.id.tv_smart_value)).getText().toString()));

        // Turns the reminder on and saves. The screen must finish and open the calendar.
        Session.click(screen, R.id.iv_switch);
        Session.click(screen, R.id.tv_set);
        Session.waitFor(screen::isFinishing);
        assertEquals(SkinCareCalendarActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Reads the server's smart plan; JSON numbers arrive as Double, hence 1.0.
        Map<?, ?> smart = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) session.call("Health2Skindata/allPlan")).get("data")).get("intelligence");
        assertEquals(1.0, smart.get("status"));
        assertEquals("20:00", smart.get("alarm_ctime"));
        assertEquals(1.0, smart.get("is_open"));

        // Plan 1 cares on Sunday, Tuesday and Thursday: the reminder is the next of these at 20:00.
        ScheduledAlarm ring = planAlarm();
        assertNotNull(ring);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(ring.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        int day = at.get(Calendar.DAY_OF_WEEK);
        assertTrue(day == Calendar.SUNDAY || day == Calendar.TUESDAY || day == Calendar.THURSDAY);
        // The ring must lie in the future and within one week.
        assertTrue(ring.triggerAtTime > System.currentTimeMillis()
                && ring.triggerAtTime <= System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);

        // Firing the alarm runs the receiver. It must post the reminder notification with id 4 and
        // schedule a later alarm.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(ring);
        Session.idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.skincare_plan_remind),
                shadowOf(notifications).getNotification(4).extras.getString("android.title"));
        assertTrue(planAlarm().triggerAtTime > ring.triggerAtTime);
    }

    /** The older plan screen with the alarm service bound and its week days laid out. */
    static SkinCareNoticeActivity openOlderPlanScreen(Session session) {
        // Registers the service before the screen is built, so a bind made during setup is
        // answered.
        alarmService(session);
        SkinCareNoticeActivity screen = Robolectric.buildActivity(SkinCareNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinCareNoticeActivity.class)).setup().get();
        RecyclerView days = screen.findViewById(R.id.recycler_act_formulate_care_skin_week);
        // The adapter is set asynchronously, so the test waits for it and then lays out the list
        // to create holders.
        Session.waitFor(() -> days.getAdapter() != null);
        Session.layOut(days);
        return screen;
    }

    @Test
    public void theOlderPlanScreenSavesTheChosenDaysAndSetsTheirReminder() {
        Session session = Session.logIn();
        SkinCareNoticeActivity screen = openOlderPlanScreen(session);
        RecyclerView days = screen.findViewById(R.id.recycler_act_formulate_care_skin_week);
        // Positions 1 and 3 must be saved as plan "1-3", giving a Monday or Wednesday reminder.
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        days.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The time and switch controls sit inside the list, so the list is laid out again after
        // the picker closes and before the switch is clicked.
        Session.click(days, R.id.tv_formulate_care_plan_noticetime);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.layOut(days);
        Session.click(days, R.id.cb_formulate_care_plan_noticeswitch);

        Session.click(screen, R.id.bt_formulate_care_plan_saveplan);
        Session.waitFor(screen::isFinishing);
        // A successful save finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Map<?, ?> custom = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) session.call("Health2Skindata/allPlan")).get("data")).get("custom");
        assertEquals("1-3", custom.get("plan"));
        assertEquals(1.0, custom.get("status"));

        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(planAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertTrue(at.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || at.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY);
    }

    @Test
    public void theOlderPlanScreenClosesItsProgressDialogWhenTheNetworkIsDown() {
        Session session = Session.logIn();
        SkinCareNoticeActivity screen = openOlderPlanScreen(session);
        RecyclerView days = screen.findViewById(R.id.recycler_act_formulate_care_skin_week);
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Keeps the backend address and points it at local port 1 so the save request fails. The
        // finally block restores the address so later tests reach the backend.
        String server = System.getProperty(Backend.PROPERTY);
        System.setProperty(Backend.PROPERTY, "http://127.0.0.1:1/");
        try {
            Session.click(screen, R.id.bt_formulate_care_plan_saveplan);
            // The progress dialog must appear and then close after the request fails.
            Session.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog progress = ShadowDialog.getLatestDialog();
            Session.waitFor(() -> !progress.isShowing());
        } finally {
            System.setProperty(Backend.PROPERTY, server);
        }
    }
}
