package com.calladex.health.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's timestamps (seconds; 13-digit milliseconds are accepted too) and second
 * counts for display.
 */
public class TimeHelper {

    private static String format(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(DateUtils.INSTANCE.format(timestamp)));
    }

    /** "HH:mm" */
    public static String getStandardTimeWithHour(long timestamp) {
        return format(timestamp, "HH:mm");
    }

    /** "hh:mm a", 12-hour clock */
    public static String getStandardTimeWithHour12(long timestamp) {
        return format(timestamp, "hh:mm a");
    }

    /** The hour only, "HH" */
    public static String getStandardTimeOnlyHour(long timestamp) {
        return format(timestamp, "HH");
    }

    /** The minute only, "mm" */
    public static String getStandardTimeOnlyMM(long timestamp) {
        return format(timestamp, "mm");
    }

    /** A count of seconds as "mm:ss", e.g. 125 gives "02:05". */
    public static String getStandardTimeWithSen(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** "MM/dd" */
    public static String getStandardTimeWithDay(long timestamp) {
        return format(timestamp, "MM/dd");
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String getStandardTimeWithDate(long timestamp) {
        return format(timestamp, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy/MM/dd HH:mm" */
    public static String getStandardTimeWithDate2(long timestamp) {
        return format(timestamp, "yyyy/MM/dd HH:mm");
    }

    public static String getStandardTimeWithDate2(int timestamp) {
        return getStandardTimeWithDate2((long) timestamp);
    }

    /** The day, "yyyy-MM-dd" (the form the day queries take) */
    public static String getStandardTimeWithYeay(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(DateUtils.INSTANCE.format(timestamp)));
    }

    /** "yyyy/MM/dd" */
    public static String getStandardTimeWithYeay2(long timestamp) {
        return format(timestamp, "yyyy/MM/dd");
    }

    /** "yyyy.MM.dd" */
    public static String getStandardTimeWithYeaybyPoint(long timestamp) {
        return format(timestamp, "yyyy.MM.dd");
    }

    /** "MM.dd", the short end of a "yyyy.MM.dd" range in the same year */
    public static String getDateWithTime(long timestamp) {
        return format(timestamp, "MM.dd");
    }

    /** "MM-dd" */
    public static String getDateWithTime2(long timestamp) {
        return format(timestamp, "MM-dd");
    }

    /** "yyyy.MM.dd HH:mm" from a numeric timestamp string */
    public static String getTimeHourAndMulite2(String timestamp) {
        return format(Long.parseLong(timestamp), "yyyy.MM.dd HH:mm");
    }

    /** Now in the given pattern. */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** Seconds timestamp of the given local day (month 1..12) at the given hour. */
    public static long getCtimeBydate(int year, int month, int day, int hour) {
        return getCtimeBydatehhmm(year, month, day, hour, 0, 0);
    }

    /** Seconds timestamp of the given local date and time (month 1..12). */
    public static long getCtimeBydatehhmm(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis() / 1000;
    }

    /** Whether a "yyyy-MM-dd" day lies before today. */
    public static boolean isBeforeToday(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date day = format.parse(date);
            Date today = format.parse(format.format(new Date()));
            return day.before(today);
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }
}
