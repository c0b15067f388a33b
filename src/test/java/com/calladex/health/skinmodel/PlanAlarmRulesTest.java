/*
 * Drives the skin-care plan service through its AIDL interface directly, with no screen bound, to
 * check which care days it derives and which reminder stamps it returns. Each test builds a fresh
 * service with its own uid through service(uid), calls calculateAlarmDateAndTime, and then reads
 * back the stored plan and notice time. checkWeek checks a selector's stamps against the current
 * clock and returns their weekdays. The fixed-plan test also schedules the alarm, fires it through
 * Robolectric's alarm shadow and checks the next ring, finding the alarm with
 * SkinPlanTest.planAlarm.
 */
package com.calladex.health.skinmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.calladex.health.ComperAidlInterface;
import com.calladex.health.function.alarm.alarm.AlarmTimeSelector;
import com.calladex.health.service.ComperSkinService;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** The care days of a skin-care plan and the dates its reminders are set for (the service the plan screen binds). */
@RunWith(RobolectricTestRunner.class)
public class PlanAlarmRulesTest {

    /**
     * Creates the service with the uid as an extra and calls onBind with that same intent, then
     * wraps the binder as the interface, so every call runs in-process on the test thread.
     */
    private static ComperAidlInterface service(String uid) {
        Intent bind = new Intent("com.calladex.health.service.ComperSkinService").putExtra("uid", uid);
        ComperSkinService service = Robolectric.buildService(ComperSkinService.class, bind).create().get();
        return ComperAidlInterface.Stub.asInterface(service.onBind(bind));
    }

    /** Each reminder lies within the coming week at the time given, on one of the days, the first the soonest. */
    private static Set<Integer> checkWeek(AlarmTimeSelector selector, int hour, int minute) {
        long now = System.currentTimeMillis();
        Set<Integer> days = new HashSet<>();
        long soonest = Long.MAX_VALUE;
        for (String stamp : selector.getCareTimeStamps()) {
            // Stamps are in seconds, so they are scaled to milliseconds before being compared with
            // the clock.
            long at = Long.parseLong(stamp) * 1000;
            // The bound is one week, 7*24*3600*1000 = 604,800,000 ms; the L suffix keeps the
            // product in long arithmetic.
            assertTrue(at > now && at <= now + 7 * 24 * 3600 * 1000L);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(at);
            assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(minute, c.get(Calendar.MINUTE));
            days.add(c.get(Calendar.DAY_OF_WEEK));
            soonest = Math.min(soonest, at);
        }
        // getIndex must point at the smallest stamp, the reminder that will ring first.
        assertEquals(soonest, Long.parseLong(selector.getCareTimeStamps()[selector.getIndex()]) * 1000);
        return days;
    }

    @Test
    public void customAndSmartPlansRemindOnTheirWeekdaysAndMoveOnAWeekOnceRung() throws Exception {
        ComperAidlInterface plans = service("8101");
        // The test expects "0-6" to be stored as plan "06" and 8, 5 as "8:5", without
        // zero-padding, with reminders on Sunday and Saturday at 08:05.
        AlarmTimeSelector custom = plans.calculateAlarmDateAndTime(1, "0-6", 0, true, 8, 5);
        assertEquals("06", plans.getLongTermSkinCarePlan());
        assertEquals("8:5", plans.getLongTermSkinCareNoticeTime());
        assertEquals(Set.of(Calendar.SUNDAY, Calendar.SATURDAY), checkWeek(custom, 8, 5));
        // Each pop must return a later stamp. After both days have been popped, the third call
        // must equal the first stamp plus exactly one week, 604,800 s.
        String first = plans.popupNextCareTimeStamps(custom);
        String second = plans.popupNextCareTimeStamps(custom);
        assertTrue(Long.parseLong(second) > Long.parseLong(first));
        assertEquals(Long.parseLong(first) + 7 * 24 * 3600, Long.parseLong(plans.popupNextCareTimeStamps(custom)));

        // With 2 as the first argument, "3" must give the five-day plan "01346", and the reminders
        // at 21:30 must fall on exactly those weekdays.
        AlarmTimeSelector smart = plans.calculateAlarmDateAndTime(2, "3", 0, true, 21, 30);
        assertEquals("01346", plans.getLongTermSkinCarePlan());
        assertEquals(Set.of(Calendar.SUNDAY, Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.SATURDAY),
                checkWeek(smart, 21, 30));

        // Passing false as the fourth argument returns no selector and clears the stored notice
        // time, yet the plan is still recomputed, here to "0246".
        assertNull(plans.calculateAlarmDateAndTime(2, "2", 0, false, 21, 30));
        assertEquals("0246", plans.getLongTermSkinCarePlan());
        assertEquals("", plans.getLongTermSkinCareNoticeTime());
    }

    @Test
    public void aFixedPlanRemindsFromTodayAtTheTimeGivenAndThenEveryGapDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComperAidlInterface plans = service("8102");
        // With type 3, the start time is passed as the third argument and "2" sets the gap in
        // days; the first stamp must be today at 20:30.
        AlarmTimeSelector fixed = plans.calculateAlarmDateAndTime(3, "2", System.currentTimeMillis(), true, 20, 30);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, 20);
        first.set(Calendar.MINUTE, 30);
        long firstStamp = fixed.getFixedCareTimeStamp();
        // The Calendar keeps the current seconds and milliseconds, so both sides are cut to whole
        // minutes (ms/60000, s/60) before comparing.
        assertEquals(first.getTimeInMillis() / 60000, firstStamp / 60);
        // The alarm is scheduled and then saved; planAlarm must find it triggering at firstStamp
        // converted to milliseconds.
        plans.addAlarmNotice(fixed, "8102", true);
        plans.saveChangeToSharePreference(fixed);
        ScheduledAlarm ring = SkinPlanTest.planAlarm();
        assertEquals(firstStamp * 1000, ring.triggerAtTime);

        // Firing delivers the alarm's broadcast, and idling lets the receiver run and schedule the
        // next ring, which planAlarm then returns.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(ring);
        Session.idle();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(SkinPlanTest.planAlarm().triggerAtTime);
        // The next ring is expected two days after the first, on the same day of the year, still
        // at 20:30.
        first.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(first.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(20, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
    }
}
