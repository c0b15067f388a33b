package com.calladex.health.function.alarm.alarm;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calladex.health.R;
import com.calladex.health.function.alarm.model.ComperProvider;
import com.calladex.health.lib.utils.StringUtil;

import java.util.Calendar;

/**
 * 闹钟，对应 ComperProvider 的 alarms 表中的一行
 */
public class Alarm implements Parcelable {

    /**
     * The alarms table of ComperSqlHelper, reached through ComperProvider.
     */
    public static class Columns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + ComperProvider.AUTOHORITY + "/alarms");
        public static final String _ID = "_id";
        public static final String HOUR = "hour";
        public static final String MINUTES = "minutes";
        public static final String DAYS_OF_WEEK = "daysofweek";
        public static final String ALARM_TIME = "alarmtime";
        public static final String ENABLED = "enabled";
        public static final String VIBRATE = "vibrate";
        public static final String MESSAGE = "message";
        public static final String ALERT = "alert";
        /** Stored in the alert column for an alarm that plays no sound. */
        public static final String ALERT_SILENT = "silent";
        public static final String DEFAULT_SORT_ORDER = HOUR + ", " + MINUTES + " ASC";
    }

    public int id = -1;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
    /** The time the alarm goes off next, in milliseconds; 0 when it is not scheduled. */
    public long time;
    public boolean vibrate;
    public String label;
    public Uri alert;
    public boolean silent;

    /**
     * An alarm not stored yet: id -1, disabled, going off once.
     */
    public Alarm() {
    }

    public Alarm(Cursor c) {
        id = c.getInt(c.getColumnIndexOrThrow(Columns._ID));
        enabled = c.getInt(c.getColumnIndexOrThrow(Columns.ENABLED)) == 1;
        hour = c.getInt(c.getColumnIndexOrThrow(Columns.HOUR));
        minutes = c.getInt(c.getColumnIndexOrThrow(Columns.MINUTES));
        daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow(Columns.DAYS_OF_WEEK)));
        time = c.getLong(c.getColumnIndexOrThrow(Columns.ALARM_TIME));
        vibrate = c.getInt(c.getColumnIndexOrThrow(Columns.VIBRATE)) == 1;
        label = c.getString(c.getColumnIndexOrThrow(Columns.MESSAGE));
        String alertString = c.getString(c.getColumnIndexOrThrow(Columns.ALERT));
        if (Columns.ALERT_SILENT.equals(alertString)) {
            silent = true;
        } else if (!TextUtils.isEmpty(alertString)) {
            alert = Uri.parse(alertString);
        }
        // An empty alert column plays the system's default alarm sound.
        if (alert == null && !silent) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
    }

    /**
     * The field order here is the layout AlarmWeightReceiver reads from "intent.extra.alarm_raw".
     */
    protected Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        time = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        alert = p.readParcelable(Uri.class.getClassLoader());
        silent = p.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.getCoded());
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeParcelable(alert, flags);
        p.writeInt(silent ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public String getLabelOrDefault(Context context) {
        if (TextUtils.isEmpty(label)) {
            return context.getString(R.string.default_label);
        }
        return label;
    }

    /**
     * The repeat days as a bit set: bit 0 is Monday and bit 6 is Sunday, the order of
     * StringUtil.getDayOfWeeks(). 0 means the alarm goes off once.
     */
    public static final class DaysOfWeek {
        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        public void set(int day, boolean set) {
            if (set) {
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        public boolean isSet(int day) {
            return (mDays & (1 << day)) > 0;
        }

        public int getCoded() {
            return mDays;
        }

        public boolean isRepeatSet() {
            return mDays != 0;
        }

        /**
         * The day names joined by ",", "every day" for all seven, and for none "never" when
         * showNever is set, else "".
         */
        public String toString(Context context, boolean showNever) {
            if (mDays == 0) {
                return showNever ? context.getString(R.string.never) : "";
            }
            if (mDays == 0x7f) {
                return context.getString(R.string.everyday);
            }
            String[] names = StringUtil.getDayOfWeeks();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                if (isSet(i)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(names[i]);
                }
            }
            return sb.toString();
        }

        /**
         * Days from c's day to the next day that is set, 0 when c's day is set; -1 when none is.
         */
        public int getNextAlarm(Calendar c) {
            if (mDays == 0) {
                return -1;
            }
            // Calendar counts Sunday as 1; here Monday is 0.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            for (int dayCount = 0; dayCount < 7; dayCount++) {
                if (isSet((today + dayCount) % 7)) {
                    return dayCount;
                }
            }
            return -1;
        }
    }
}
