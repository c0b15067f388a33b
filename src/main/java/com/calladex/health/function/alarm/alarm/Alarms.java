package com.calladex.health.function.alarm.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcel;
import android.text.format.DateFormat;

import com.calladex.health.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟的存取与调度：闹钟存放在 ComperProvider 的 alarms 表中，最近的一个启用的闹钟（或稍后提醒）
 * 交给 AlarmManager，到时广播给 AlarmWeightReceiver。
 */
public class Alarms {
    private static final String TAG = "Alarms";
    /** The action of the broadcast AlarmWeightReceiver gets when an alarm goes off. */
    public static final String ALARM_ALERT_ACTION = "com.calladex.health.deskclock.ALARM_ALERT";
    private static final String PREFERENCES = "AlarmClock";
    private static final String PREF_SNOOZE_ID = "snooze_id";
    private static final String PREF_SNOOZE_TIME = "snooze_time";

    /**
     * Stores a new alarm under its own id when it has one, and schedules the next alert. Returns
     * the time the alarm goes off next.
     */
    public static long addAlarm(Context context, Alarm alarm) {
        ContentValues values = createContentValues(alarm);
        if (alarm.id > 0) {
            values.put(Alarm.Columns._ID, alarm.id);
        }
        context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, values);
        long time = calculateAlarm(alarm);
        setNextAlert(context);
        return time;
    }

    public static void deleteAlarm(Context context, int alarmId) {
        if (alarmId == -1) {
            return;
        }
        disableSnoozeAlert(context, alarmId);
        context.getContentResolver().delete(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId), "", null);
        setNextAlert(context);
    }

    public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
        return contentResolver.query(Alarm.Columns.CONTENT_URI, null, null, null, Alarm.Columns.DEFAULT_SORT_ORDER);
    }

    /**
     * The stored alarm with that id, or null.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
                null, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * Saves the alarm under its id, storing it as a new row when no row has that id yet, and
     * schedules the next alert. Returns the time the alarm goes off next.
     */
    public static long setAlarm(Context context, Alarm alarm) {
        ContentValues values = createContentValues(alarm);
        ContentResolver resolver = context.getContentResolver();
        int rows = resolver.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id), values, null, null);
        if (rows == 0) {
            values.put(Alarm.Columns._ID, alarm.id);
            resolver.insert(Alarm.Columns.CONTENT_URI, values);
        }
        long timeInMillis = calculateAlarm(alarm);
        if (alarm.enabled) {
            // A changed alarm replaces the snooze that was pending for it.
            disableSnoozeAlert(context, alarm.id);
        }
        setNextAlert(context);
        return timeInMillis;
    }

    public static void enableAlarm(Context context, int id, boolean enabled) {
        Alarm alarm = getAlarm(context.getContentResolver(), id);
        if (alarm == null) {
            return;
        }
        ContentValues values = new ContentValues(2);
        values.put(Alarm.Columns.ENABLED, enabled ? 1 : 0);
        if (enabled) {
            // A repeating alarm keeps no time, it is worked out from its days.
            values.put(Alarm.Columns.ALARM_TIME, alarm.daysOfWeek.isRepeatSet() ? 0 : calculateAlarm(alarm));
        } else {
            disableSnoozeAlert(context, id);
            values.put(Alarm.Columns.ALARM_TIME, 0);
        }
        context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), values, null, null);
        setNextAlert(context);
    }

    private static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues(8);
        values.put(Alarm.Columns.ENABLED, alarm.enabled ? 1 : 0);
        values.put(Alarm.Columns.HOUR, alarm.hour);
        values.put(Alarm.Columns.MINUTES, alarm.minutes);
        values.put(Alarm.Columns.DAYS_OF_WEEK, alarm.daysOfWeek.getCoded());
        values.put(Alarm.Columns.ALARM_TIME, alarm.daysOfWeek.isRepeatSet() ? 0 : calculateAlarm(alarm));
        values.put(Alarm.Columns.VIBRATE, alarm.vibrate ? 1 : 0);
        values.put(Alarm.Columns.MESSAGE, alarm.label);
        values.put(Alarm.Columns.ALERT, alarm.silent ? Alarm.Columns.ALERT_SILENT
                : alarm.alert == null ? "" : alarm.alert.toString());
        return values;
    }

    private static long calculateAlarm(Alarm alarm) {
        return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
    }

    /**
     * The next time after now at hour:minutes on one of the days; with no days, today or, when
     * that has passed, tomorrow.
     */
    public static Calendar calculateAlarm(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c;
    }

    /**
     * Hands the soonest alert, a pending snooze or the next enabled alarm, to AlarmManager, or
     * cancels the pending one when there is none.
     */
    public static void setNextAlert(Context context) {
        Alarm alarm = snoozeAlert(context);
        Alarm next = calculateNextAlert(context);
        if (alarm == null || next != null && next.time < alarm.time) {
            alarm = next;
        }
        if (alarm != null) {
            enableAlert(context, alarm, alarm.time);
        } else {
            disableAlert(context);
        }
    }

    private static Alarm calculateNextAlert(Context context) {
        Alarm next = null;
        Cursor cursor = context.getContentResolver().query(Alarm.Columns.CONTENT_URI, null,
                Alarm.Columns.ENABLED + "=?", new String[]{"1"}, Alarm.Columns.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        List<Integer> missed = new ArrayList<>();
        while (cursor.moveToNext()) {
            Alarm a = new Alarm(cursor);
            if (a.time == 0) {
                a.time = calculateAlarm(a);
            } else if (a.time < now) {
                // A one-time alarm whose time went by while nothing could ring it is switched off.
                missed.add(a.id);
                continue;
            }
            if (next == null || a.time < next.time) {
                next = a;
            }
        }
        cursor.close();
        for (int id : missed) {
            ContentValues values = new ContentValues(2);
            values.put(Alarm.Columns.ENABLED, 0);
            values.put(Alarm.Columns.ALARM_TIME, 0);
            context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), values, null, null);
        }
        return next;
    }

    private static void enableAlert(Context context, Alarm alarm, long atTimeInMillis) {
        // The alert outlives the screen that set it, so it belongs to the application.
        context = context.getApplicationContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmWeightReceiver.class);
        intent.setAction(ALARM_ALERT_ACTION);
        // The alarm travels as raw Parcel bytes, as AlarmWeightReceiver reads it.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra("intent.extra.alarm_raw", out.marshall());
        out.recycle();
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        LogUtil.d(TAG, "next alert of alarm " + alarm.id + " at " + atTimeInMillis);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
        }
    }

    private static void disableAlert(Context context) {
        context = context.getApplicationContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmWeightReceiver.class);
        intent.setAction(ALARM_ALERT_ACTION);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
    }

    /**
     * Saves a snooze of the alarm until time and schedules it; id -1 clears the snooze.
     */
    public static void saveSnoozeAlert(Context context, int id, long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (id == -1) {
            clearSnoozePreference(prefs);
        } else {
            prefs.edit().putInt(PREF_SNOOZE_ID, id).putLong(PREF_SNOOZE_TIME, time).apply();
        }
        setNextAlert(context);
    }

    /**
     * Drops the pending snooze when it belongs to that alarm.
     */
    public static void disableSnoozeAlert(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getInt(PREF_SNOOZE_ID, -1) == id) {
            clearSnoozePreference(prefs);
        }
    }

    private static void clearSnoozePreference(SharedPreferences prefs) {
        prefs.edit().remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME).apply();
    }

    private static Alarm snoozeAlert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        int id = prefs.getInt(PREF_SNOOZE_ID, -1);
        if (id == -1) {
            return null;
        }
        long time = prefs.getLong(PREF_SNOOZE_TIME, -1);
        Alarm alarm = getAlarm(context.getContentResolver(), id);
        if (alarm == null || time < System.currentTimeMillis()) {
            clearSnoozePreference(prefs);
            return null;
        }
        alarm.time = time;
        return alarm;
    }

    public static String formatTime(Context context, Calendar c) {
        String format = DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm aa";
        return c == null ? "" : DateFormat.format(format, c).toString();
    }
}
