/*
 * Headless activity for the platform ACTION_SET_ALARM request. It takes hour and minute from the
 * intent or the current time and looks for a stored alarm with the same hour, minute, message and
 * days-of-week 0. A match is enabled; otherwise a new enabled, vibrating row is inserted. It
 * finishes without showing any UI.
 */
package com.calladex.health.function.alarm.alarm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import java.util.Calendar;

public class HandleSetAlarm extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent intent = getIntent();
        if (intent != null &&
                android.provider.AlarmClock.ACTION_SET_ALARM.equals(intent.getAction())) {

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());

            // Alarm is always enabled when created using this interface.
            int hour = intent.getIntExtra(android.provider.AlarmClock.EXTRA_HOUR,
                    c.get(Calendar.HOUR_OF_DAY));
            int minutes = intent.getIntExtra(android.provider.AlarmClock.EXTRA_MINUTES,
                    c.get(Calendar.MINUTE));
            String message = intent
                    .getStringExtra(android.provider.AlarmClock.EXTRA_MESSAGE);
            // A missing message is stored and matched as "", so it can equal a row created earlier
            // with an empty message.
            if (message == null) {
                message = "";
            }
            // Both the lookup and any new row use days-of-week 0, so this path never matches a row
            // whose daysofweek is non-zero.
            int daysOfWeek = 0;
            Alarm.DaysOfWeek daysOfWeek1 = new Alarm.DaysOfWeek(daysOfWeek);
            long time = Alarms.calculateAlarm(hour, minutes, daysOfWeek1)
                    .getTimeInMillis();

            Cursor cursor = null;
            try {
                // query whether the alarm exists
                cursor = getContentResolver()
                        .query(Alarm.Columns.CONTENT_URI,
                                new String[] { "_id" },
                                "hour" + "=" + hour + " AND "
                                        + "minutes" + "=" + minutes
                                        + " AND "
                                        + "daysofweek" + "="
                                        + daysOfWeek + " AND "
                                        + "message" + "=?",
                                new String[] { message }, null);
                // When several rows match, only the first returned one is enabled.
                if (cursor != null && cursor.moveToFirst()) {
                    // enable alarm
                    int id = cursor.getInt(0);
                    Alarms.enableAlarm(this, id, true);
                } else {
                    // create alarm
                    // build a ContentValues to hold the data
                    ContentValues values = new ContentValues();
                    values.put("hour", hour);
                    values.put("minutes", minutes);
                    values.put("message", message);
                    values.put("enabled", 1);
                    values.put("vibrate", 1);
                    values.put("daysofweek", daysOfWeek);
                    values.put("alarmtime", time);

                    ContentResolver resolver = getContentResolver();
                    // insert returns null when the provider adds no row, and then no alert is
                    // scheduled.
                    if (resolver.insert(Alarm.Columns.CONTENT_URI, values) != null) {
                        Alarms.setNextAlert(this);
                    }
                }
            } finally {
                // The cursor is closed in finally, even when enabling or inserting throws.
                if (cursor != null)
                    cursor.close();
            }
            finish();
            return;
        }
        // Any other launch or action just closes the activity.
        finish();
    }
}
