/*
 * Static helpers that turn weekday choices into display text and epoch-second timestamps, and
 * register or cancel AlarmManager broadcasts for two receivers. The care-plan path parses digit
 * weekdays into a sorted set of Calendar day constants. It then expands that set into an
 * AlarmTimeSelector holding the time for each chosen day, shifted by a week where needed. Its
 * stamps are joined into a comma string, and turnOnNextAlarmNotice schedules a single seconds
 * value under one fixed request code. The medicine path, setAlarm, derives the first firing time
 * through calMethod and keys each PendingIntent by its alert id, which cancelAlarm rebuilds to
 * remove it.
 */
package com.calladex.health.function.alarm.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.receiver.AlarmSkinCarePlanReceiver;
import com.calladex.health.receiver.MedicineUseReceiver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

public class AlarmUtils {

    public final static int ALARM_BROADCAST_REQ_CODE = 102;
    public final static String ALARM_BROADCAST_INTENT_ACTION = "com.calladex.AlarmSkinCarePlanReceiver";

    public final static String ALARM_SERVICE_INTENT_ACTION = "com.calladex.health.service.ComperSkinService";
    public final static int DATE_MODE_FIX = 1;
    public final static int DATE_MODE_WEEK = 2;
    public final static int DATE_MODE_MONTH = 3;
    private static String[] weeks = { "周一", "周二", "周三", "周四",
            "周五", "周六", "周日" };

    //根据星期字符串计算星期描述和星期集合
    public static Object[] calculateCarePlanTimeInWeek(String weeksDes){
        // Returns an Object[] whose element 0 is the comma-joined Chinese day text and element 1 a
        // TreeSet of Calendar day constants, so callers cast by position; digits '0' to '6' stand
        // for Sunday to Saturday.
        if (TextUtils.isEmpty(weeksDes))
            return null;
        StringBuilder weeksDesBulider = new StringBuilder();
        char[] weekDesChars = weeksDes.toCharArray();
        TreeSet<Integer> pairs = new TreeSet<Integer>();
        // Sorting the characters fixes the text order, and '0' sorts first, so "310" becomes "013"
        // and yields 周日,周一,周三 with the set {SUNDAY, MONDAY, WEDNESDAY}.
        Arrays.sort(weekDesChars);
        for (int i = 0; i < weekDesChars.length; i++){
            if (String.valueOf(weekDesChars[i]).equals("1")) {
                pairs.add(Calendar.MONDAY);
                weeksDesBulider.append("周一");
            }
            else if (String.valueOf(weekDesChars[i]).equals("2")){
                pairs.add(Calendar.TUESDAY);
                weeksDesBulider.append("周二");
            }
            else if (String.valueOf(weekDesChars[i]).equals("3")){
                pairs.add(Calendar.WEDNESDAY);
                weeksDesBulider.append("周三");
            }
            else if (String.valueOf(weekDesChars[i]).equals("4")){
                pairs.add(Calendar.THURSDAY);
                weeksDesBulider.append("周四");
            }
            else if (String.valueOf(weekDesChars[i]).equals("5")){
                pairs.add(Calendar.FRIDAY);
                weeksDesBulider.append("周五");
            }
            else if (String.valueOf(weekDesChars[i]).equals("6")){
                pairs.add(Calendar.SATURDAY);
                weeksDesBulider.append("周六");
            }
            else if (String.valueOf(weekDesChars[i]).equals("0")) {
                pairs.add(Calendar.SUNDAY);
                weeksDesBulider.append("周日");
            }
            if (i != weekDesChars.length - 1) {
                weeksDesBulider.append(",");
            }
        }
        // Null instead of an empty description when nothing was appended, for example for the
        // single character "9".
        if (weeksDesBulider.length() == 0)
            return null;
        String returnDes = weeksDesBulider.toString();
        weeksDesBulider.replace(0, weeksDesBulider.length(), "");
        return new Object[] { returnDes, pairs};
    }

    //根据星期列表计算星期描述
    public static String calculateCarePlanTimeInWeek(List<Integer> weeksDes){
        // This overload numbers days differently from the String one: 0 is Monday and 6 is Sunday,
        // so [0, 4] gives "周一,周五"; a null or empty list gives null.
        if (weeksDes == null || weeksDes.size() == 0)
            return null;
        StringBuilder weeksDesBulider = new StringBuilder();
        for (int i = 0; i < weeksDes.size(); i++){
            switch (weeksDes.get(i)) {
                case 0:
                    weeksDesBulider.append("周一");
                    break;
                case 1:
                    weeksDesBulider.append("周二");
                    break;
                case 2:
                    weeksDesBulider.append("周三");
                    break;
                case 3:
                    weeksDesBulider.append("周四");
                    break;
                case 4:
                    weeksDesBulider.append("周五");
                    break;
                case 5:
                    weeksDesBulider.append("周六");
                    break;
                case 6:
                    weeksDesBulider.append("周日");
                    break;
            }
            if (i != weeksDes.size() - 1) {
                weeksDesBulider.append(",");
            }
        }
        String returnDes = weeksDesBulider.toString();
        weeksDesBulider.replace(0, weeksDesBulider.length(), "");
        return returnDes;
    }

    //计算闹钟时间轴
    public static AlarmTimeSelector calculateCarePlanTimeStamps(boolean isCareOn, TreeSet<Integer> pairs, int hour, int minute){
        // Returns null when care is off or no day set is given.
        if (isCareOn && isCareOn &&
                pairs != null){
            StringBuilder time = new StringBuilder();
            Calendar calendar = Calendar.getInstance();
            // With Monday as the first day, setting DAY_OF_WEEK below resolves within the
            // Monday-to-Sunday week that contains today, keeping today's date fields otherwise.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);// 以每周的周一做为第一天
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);

            long currentTime = System.currentTimeMillis();
            long tim = 0l;
            int index = 0;
            // The size is read before the loop because pollFirst removes one day per pass; the
            // caller's TreeSet is empty when this returns.
            int size = pairs.size();
            for (int i = 0; i < size; i++){
                calendar.set(Calendar.DAY_OF_WEEK, pairs.pollFirst());
                long alarmTime = 0;
                // Example: now is Wednesday 10:00 and the day is MONDAY at 09:00; this week's
                // Monday 09:00 is already past, so the stamp becomes next Monday 09:00.
                if (calendar.getTimeInMillis() <= currentTime) { // 如果在当前时间的前面
                    alarmTime = calendar.getTimeInMillis() + 7 * 24 * 3600 * 1000L;
                }
                else if (calendar.getTimeInMillis() - 7 * 24 * 3600 * 1000L >= currentTime){ // 如果在当前时间一周之后
                    alarmTime = calendar.getTimeInMillis() - 7 * 24 * 3600 * 1000L;
                }
                else {
                    alarmTime = calendar.getTimeInMillis();
                }
                // Stamps are stored in whole seconds, in ascending Calendar-day order, comma
                // separated.
                time.append(String.valueOf(alarmTime/1000l));
                if (i < size - 1) {
                    time.append(",");
                }
                // Picks the stamp with the smallest positive distance from now; tim == 0 marks
                // that none was found yet, and if no stamp lies ahead index stays 0.
                if (alarmTime > currentTime){
                    long newTime = alarmTime - currentTime;
                    if (tim == 0 || newTime < tim){
                        tim = newTime;
                        index = i;
                    }
                }
            }
            String returnTime = time.toString();
            time.replace(0, time.length(), "");
            AlarmTimeSelector timeSelector = new AlarmTimeSelector();
            timeSelector.parseTimeStamps(returnTime);
            timeSelector.setIndex(index);
            return timeSelector;
        }
        return null;
    }

    //计算闹钟时间轴
    public static AlarmTimeSelector calculateCarePlanTimeStamps(long startTime, int intervals, int hour, int minute){
        Calendar calendar = Calendar.getInstance();
        // Keeps the date, seconds and milliseconds of startTime and replaces only hour and minute;
        // the result is handed over in seconds together with the interval.
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        long time = 0;
        time = calendar.getTimeInMillis();
        return new AlarmTimeSelector(time/1000l, intervals);
    }

    //计算现在是当前星期几
    public static int getTodayInWeek(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Same numbering as the digits of the String overload ('0' Sunday to '6' Saturday), not
        // the List overload where 0 is Monday.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return 0;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            default:
                return -1;
        }
    }

    //开启下一个闹钟提醒
    public static void turnOnNextAlarmNotice(Context context, String userId, String selectTimeStamps, boolean isCareOn){
        // Nothing is scheduled when care is off or any input is missing.
        if (TextUtils.isEmpty(selectTimeStamps) || context == null || TextUtils.isEmpty(userId)
                || !isCareOn)
            return;
        LogUtil.d("turnOnNextAlarmNotice:"+selectTimeStamps);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); // 创建AlarmManager
        Intent intent = new Intent(context, AlarmSkinCarePlanReceiver.class); // 创建Intent对象
        intent.setAction(ALARM_BROADCAST_INTENT_ACTION);
        intent.putExtra("uid", userId);

        // The fixed request code and FLAG_CANCEL_CURRENT make every call target the same
        // PendingIntent, since extras such as uid are ignored when intents are matched; only the
        // latest call's alarm stays pending.
        PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_BROADCAST_REQ_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);// 创建PendingIntent
        // selectTimeStamps must hold one whole number of seconds; a comma list or other text makes
        // Long.parseLong throw NumberFormatException.
        long tigsr = Long.parseLong(selectTimeStamps)*1000l;
        // API 23+ uses an exact alarm that also fires in Doze, API 21-22 an alarm-clock entry, API
        // 19-20 setExact, and older releases plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, tigsr, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(tigsr, null), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, tigsr, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, tigsr, pi);
        }
    }

    //拼接护理时间戳
    public static String generateSkinCareTimeStamps(AlarmTimeSelector alarmTimeSelector){
        // Joins the selector's stamps in their stored order, e.g. ["100", "200"] gives "100,200";
        // a null array gives "".
        String[] timeStamps = alarmTimeSelector.getCareTimeStamps();
        if (timeStamps == null) {
            return "";
        }
        StringBuilder time = new StringBuilder();
        for (int i = 0; i < timeStamps.length; i++) {
            time.append(timeStamps[i]);
            if (i == timeStamps.length - 1) {
                break;
            }
            time.append(",");
        }
        return time.toString();
    }

    /**
     * Sets alarm time.
     *
     * @param context The context to use.
     * @param atTimeInMillis Alarm time in UTC milliseconds.
     * @param intent The broadcast intent carrying the alarm id and interval.
     */
    public static void setAlarmTime(Context context, long atTimeInMillis, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); // 创建AlarmManager
        // The request code comes from the "id" extra (0 if absent), so it must equal the code used
        // when the alarm was first set for the alarm to be replaced.
        PendingIntent pi = PendingIntent.getBroadcast(context, intent.getIntExtra("id", 0),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);// 创建PendingIntent
        // intervalMillis serves here as the setWindow length, so delivery may fall anywhere in
        // that span after atTimeInMillis rather than at a repeat interval.
        int millis = (int) intent.getLongExtra("intervalMillis", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	am.setWindow(AlarmManager.RTC_WAKEUP, atTimeInMillis, millis, pi);
        }
    }

    /**
     * Cancels an alarm.
     *
     * @param context The context to use.
     * @param intentAction The action to match the pending intent.
     * @param id The alarm id.
     */
    public static void cancelAlarm(Context context, String intentAction, int id) {
        // AlarmManager.cancel only removes alarms whose intent matches this one by
        // Intent.filterEquals and whose request code equals id, so it is built as setAlarm builds it.
        Intent intent = new Intent(context, MedicineUseReceiver.class);
        intent.setAction(intentAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mAlarmManager =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(pendingIntent);
    }

    public static int MEDICINE_ALARM_ID = 7981;

    //设置alarm
    public static void setAlarm(Context context, int repeat, int hour, int min, int alertId, int daysWeek, String message, int soundOrVibrator) {

        AlarmManager myAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Intent to MedicineUseReceiver of MedicineUse
        Calendar cal = Calendar.getInstance();
        // Today's date at the requested hour and minute with seconds set to zero; calMethod moves
        // it to the right day.
        cal.set(cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DATE), hour, min, 0);
        long intervalMillis = 0;
        // repeat 1 means 86,400,000 ms (daily) and repeat 2 means 604,800,000 ms (weekly); any
        // other value keeps 0. Both int products fit before widening to long.
        if (repeat == 1)  intervalMillis = 24*3600*1000;
        else if (repeat == 2)  intervalMillis = 7 * 24*3600*1000;
        // Create a new PendingIntent and add it to the AlarmManager
        Intent intent = new Intent(context, MedicineUseReceiver.class);
        intent.setAction("com.calladex.MedicineUseReceiver");
        intent.putExtra("intervalMillis", intervalMillis);
        intent.putExtra("msg", message);
        intent.putExtra("id", alertId);
        intent.putExtra("soundOrVibrator", soundOrVibrator);
        // alertId is the request code, so each alert id owns its own PendingIntent and cancelAlarm
        // with the same action and id finds it.
        PendingIntent newPending = PendingIntent.getBroadcast(context, alertId,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        long alarmbTime = calMethod(daysWeek, cal.getTimeInMillis());
        // On API 19 and later the alarm fires once; intervalMillis becomes a setWindow length on
        // API 19-22, and only releases below 19 register a true repeating alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmbTime,newPending);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myAlarm.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmbTime, null), newPending);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            myAlarm.setWindow(AlarmManager.RTC_WAKEUP, alarmbTime, intervalMillis, newPending);
        } else {
            if (repeat == 0)
                myAlarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), newPending);
            else
                myAlarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmbTime, intervalMillis, newPending);
        }
    }

    // daysWeek: 0 表示不按星期, 1-7 表示周一到周日
    private static long calMethod(int daysWeek, long oldTime) {
        long newTime = 0;
        if (daysWeek != 0) {
            Calendar calendar = Calendar.getInstance();
            // Converts Calendar's numbering (Sunday = 1) to 1 = Monday through 7 = Sunday so it
            // can be compared with daysWeek.
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            if (Calendar.SUNDAY == week) {
                week = 7;
            } else if (Calendar.MONDAY == week) {
                week = 1;
            } else if (Calendar.TUESDAY == week) {
                week = 2;
            } else if (Calendar.WEDNESDAY == week) {
                week = 3;
            } else if (Calendar.THURSDAY == week) {
                week = 4;
            } else if (Calendar.FRIDAY == week) {
                week = 5;
            } else if (Calendar.SATURDAY == week) {
                week = 6;
            }
            // Same weekday: today's time if it is still ahead, otherwise the same time one week
            // later.
            if (daysWeek == week) {
                newTime = oldTime;
                if(newTime>System.currentTimeMillis()){
                    return oldTime;
                }else{
                    newTime += 7 * 24 * 3600 * 1000;
                }
            } else if (daysWeek > week){
                int gap = daysWeek - week;
                // Target later this week: add the day gap, e.g. today Tuesday (2), daysWeek 5 adds
                // 3 days.
                newTime = oldTime + gap * 24 * 3600 * 1000;
            } else if (daysWeek < week) {
                // Target earlier in the week wraps to next week: today Friday (5), daysWeek 2
                // gives 2 - 5 + 7 = 4 days ahead.
                int gap = daysWeek - week + 7;
                newTime = oldTime + gap * 24 * 3600 * 1000;
            }
        }else{
            // Without a weekday the alarm fires today if the time is still ahead, otherwise
            // tomorrow.
            if(oldTime>System.currentTimeMillis()){
                newTime=oldTime;
            }else{
                newTime=oldTime+1000*60*60*24;
            }
        }
        return newTime;
    }

}
