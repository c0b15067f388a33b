/*
 * Tests the skin-care alarm service as another app would use it. bind builds ComperSkinService
 * with a uid extra and wraps its binder in Remote, so every call goes through Parcels; it then
 * selects the user with initParams. The tests compute a plan with calculateAlarmDateAndTime and
 * arm it with addAlarmNotice. They then check the alarm scheduled for AlarmSkinCarePlanReceiver
 * and, once it fires, the notification it posts and the next alarm it arms.
 */
package com.calladex.health.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calladex.health.ComperAidlInterface;
import com.calladex.health.function.alarm.alarm.AlarmTimeSelector;
import com.calladex.health.receiver.AlarmSkinCarePlanReceiver;
import com.calladex.health.service.ComperSkinService;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

/** Job 94: another app binds ComperSkinService and sets and reads a user's skin-care alarms. */
@RunWith(RobolectricTestRunner.class)
public class SkinServiceTest {

    /** The service's binder as another process holds it: every call is marshalled through Parcels. */
    private static final class Remote extends Binder {
        /**
         * The service's real binder, which every transaction is forwarded to.
         */
        private final IBinder service;

        Remote(IBinder service) {
            this.service = service;
        }

        /**
         * Returning null stops Stub.asInterface from handing back the service's own stub object.
         * It builds a proxy instead, which writes each call into a Parcel and reads the reply, as
         * it would across processes.
         */
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passes the raw code, parcels and flags to the service binder, which unmarshals them,
            // runs the call and writes the reply.
            return service.transact(code, data, reply, flags);
        }
    }

    /** The service bound for the user as another app binds it, with its parameters set. */
    private static ComperAidlInterface bind(String uid) throws RemoteException {
        Intent bind = new Intent("com.calladex.health.service.ComperSkinService")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("uid", uid);
        // create() runs onCreate only. onBind is then called by hand with the same intent, since
        // nothing binds through a Context here.
        ComperSkinService service = Robolectric.buildService(ComperSkinService.class, bind).create().get();
        ComperAidlInterface remote = ComperAidlInterface.Stub.asInterface(new Remote(service.onBind(bind)));
        // Selects whose data the later calls read and write; the first test switches users this
        // way.
        remote.initParams(uid);
        return remote;
    }

    @Test
    public void anotherAppSetsAUsersSkinCarePlanWhoseAlarmThenRings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service has to be exported, or other apps could not bind it.
        assertTrue(app.getPackageManager().resolveService(new Intent("com.calladex.health.service.ComperSkinService")
                .setPackage(app.getPackageName()), 0).serviceInfo.exported);
        ComperAidlInterface remote = bind("7001");
        // The service stores the computed plan and notice time for the user, so 21 and 30 come
        // back as "21:30". The plan holds three care timestamps.
        AlarmTimeSelector plan = remote.calculateAlarmDateAndTime(2, "1", System.currentTimeMillis(), true, 21, 30);
        assertEquals("024", remote.getLongTermSkinCarePlan());
        assertEquals("21:30", remote.getLongTermSkinCareNoticeTime());
        assertTrue(remote.getIsOpenCareNotice());
        assertEquals(3, plan.getCareTimeStamps().length);
        // The timestamps are seconds held as strings, and getIndex picks the one whose alarm is
        // armed.
        String first = plan.getCareTimeStamps()[plan.getIndex()];

        remote.addAlarmNotice(plan, "7001", true);
        remote.saveChangeToSharePreference(plan);
        ScheduledAlarm ring = AlarmTest.scheduledFor(AlarmSkinCarePlanReceiver.class);
        // AlarmManager works in milliseconds, so the trigger is the chosen timestamp times 1000.
        assertEquals(Long.parseLong(first) * 1000, ring.triggerAtTime);
        // After saveChangeToSharePreference, reading the selector back from the service yields the
        // same index.
        assertEquals(plan.getIndex(), remote.readAlarmSelectorFromService().getIndex());

        remote.initParams("7002");
        // Plans are kept per uid: the second user has none, which reads as an empty string.
        assertEquals("", remote.getLongTermSkinCarePlan());
        remote.initParams("7001");

        // The shadow fires the alarm at once, without waiting for its time.
        shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(ring);
        Session.idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts a notification with id 4 for the plan.
        assertNotNull(shadowOf(notifications).getNotification(4));
        ScheduledAlarm next = AlarmTest.scheduledFor(AlarmSkinCarePlanReceiver.class);
        // It also arms the plan's next alarm, later than the one that just fired.
        assertTrue(next.triggerAtTime > ring.triggerAtTime);
    }

    @Test
    public void anEveryTwoDaysPlanArmsItsAlarmAtTheChosenTimeAndMovesOnByTwoDays() throws Exception {
        ComperAidlInterface remote = bind("7003");
        long now = System.currentTimeMillis();
        AlarmTimeSelector plan = remote.calculateAlarmDateAndTime(3, "2", now, true, 21, 30);
        // Today at 21:30, keeping the seconds and milliseconds of now. The checks below compare
        // whole seconds only.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now);
        at.set(Calendar.HOUR_OF_DAY, 21);
        at.set(Calendar.MINUTE, 30);

        remote.addAlarmNotice(plan, "7003", true);
        assertEquals(at.getTimeInMillis() / 1000, AlarmTest.scheduledFor(AlarmSkinCarePlanReceiver.class).triggerAtTime / 1000);
        at.add(Calendar.DAY_OF_MONTH, 2);
        // The plan's fixed care timestamp is in seconds and lies two days after the alarm time.
        // For example, 21:30 today gives 21:30 two days on, and Calendar.add carries the change
        // over a month's end.
        assertEquals(at.getTimeInMillis() / 1000, plan.getFixedCareTimeStamp());
    }
}
