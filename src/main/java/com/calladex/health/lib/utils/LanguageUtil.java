/*
 * Keeps the user's language choice as an int under key "language" in the "object" preferences
 * file: 0 follows the system, 1 is Chinese and 2 is English. That int is turned into a two-letter
 * code, a display name, or a locale change on a BaseMvpActivity. getRecordInteger feeds
 * getRecordCode, and isChinese, isEnglish and checkLanguage all compare against its result. Choice
 * 0 and any unknown value resolve to the system's language. updateAlarmWeek rewrites a weekday
 * label in whichever language the stored choice resolves to.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;

import com.calladex.health.R;
import com.calladex.health.function.alarm.alarm.Alarm;
import com.calladex.health.function.alarm.alarm.Alarms;
import com.calladex.health.lib.base.activity.BaseMvpActivity;

import java.util.Locale;

public class LanguageUtil {

    private final static String CODE_ENGLISH = "en";
    private final static String CODE_CHINA = "zh";

    private static void changeLanguage(@NonNull BaseMvpActivity activity, Locale locale) {
        activity.changeAppLanguage(locale);
    }

    /**
     * Reads the locale from the given context's current resources, so it reflects what the app is
     * showing now, not the stored choice. For example, "zh_CN" gives "zh". A locale string shorter
     * than two characters makes substring throw.
     */
    public static String getAppCode(@NonNull Context context) {
        String languageCode;
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        languageCode = locale.toString();
        return languageCode.substring(0,2);
    }

    private static String getSystemCode() {
        String languageCode;
        //帮助类：语言环境。
        Locale locale;
        // On API 24 and above, the first entry of the default LocaleList is the system's top
        // language. Older versions fall back to Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            // Takes the first entry, index 0, which is the most preferred system language.
            locale = localeList.get(0);
        } else locale = Locale.getDefault();
        languageCode = locale.getLanguage();
        // Cuts the code to two letters, so a three-letter code such as "fil" becomes "fi".
        return languageCode.substring(0,2);
    }


    /**
     * 获取存储的语言编码
     */
    private static String getRecordCode() {
        String languageCode;
        int recordLanguage = getRecordInteger();
        // Maps the stored int to a code. For example, 2 gives "en", while 0 on a Chinese system
        // gives "zh".
        switch (recordLanguage){
            case 0:languageCode = getSystemCode(); break;
            case 1:languageCode = CODE_CHINA; break;
            case 2:languageCode = CODE_ENGLISH; break;
            default:languageCode = getSystemCode(); break;
        }
        return languageCode;
    }
    /**
     * 获取存储的语言序号
     */
    public static int getRecordInteger() {
        // A default of 0 means a fresh install follows the system language.
        Integer recordLanguage = SharedPreferencesUtil.get("object", "language",0,Integer.class);
        // A null result is also treated as 0, the follow-system choice.
        return recordLanguage == null ?0:recordLanguage;
    }
    /**
     * 跟随系统语言
     */
    public static String followSystemString() {
        String languageString;
        // Uses the system language, not the stored choice, to pick the label's own language.
        if (systemChinese()) languageString= "跟随系统语言";
        else languageString= "Auto";
        return languageString;
    }

    /**
     * 返回保存的语言的字符串
     * @return String
     */
    public static String getLanguageString(){
        String languageString;
        int recordLanguage = getRecordInteger();
        switch (recordLanguage){
            case 0:languageString = followSystemString(); break;
            case 1:languageString = "简体中文"; break;
            case 2:languageString = "English"; break;
            default:languageString = followSystemString(); break;
        }
        return languageString;
    }
    /**
     * 保存语言设置
     * @param select  // 0：跟随系统语言 1：简体中文 2：英文
     */
    public static void setRecordInteger(int  select) {
        // Any value outside 0..2 is saved as 0. For example, 5 or -1 both store follow-system.
        select = select <0|| select>2 ? 0: select;
        SharedPreferencesUtil.put("object", "language", select);
    }

    /**
     * 检查语言
     */
    public static boolean checkLanguage(String needCheck){
        // Compares against the resolved code, so with choice 0 on an English system,
        // checkLanguage("en") is true.
        String code = getRecordCode();
        return code.equals(needCheck);
    }

    /**
     * 跟随系统
     *
     * @param activity Activity
     */
    public static void setFollowSystem(@NonNull BaseMvpActivity activity) {
        String code = getSystemCode();
        // Any system language other than "zh" switches the app to English.
        if(code.equals(CODE_CHINA)){setChinese(activity);}
        else setEnglish(activity);
    }
    /**
     * 是系统中文
     */
    private static  boolean systemChinese() {
        String code = getSystemCode();
        return code.equals(CODE_CHINA);

    }

    /**
     * 变更中文
     *
     * @param activity Activity
     */
    public static void setChinese(@NonNull BaseMvpActivity activity) {
        // Skips the locale change when the activity's resources already report "zh".
        if(CODE_CHINA.equals(getAppCode(activity))){//若已经是zh，则跳过
            return;
        }
        changeLanguage(activity, Locale.CHINA);
    }

    /**
     * 变更英语
     *
     * @param activity Activity
     */
    public static void setEnglish(@NonNull BaseMvpActivity activity) {
        if(CODE_ENGLISH.equals(getAppCode(activity))){//若已经是en，则跳过
            return;
        }
        changeLanguage(activity, Locale.ENGLISH);
    }


    /**
     * 是否中文
     *
     * @return 布尔值
     */
    public static boolean isChinese() {
        String code = getRecordCode();
        return CODE_CHINA.equals(code);
    }
    /**
     * 是否英文
     *
     * @return 布尔值
     */
    public static boolean isEnglish() {
        String code = getRecordCode();
        return CODE_ENGLISH.equals(code);
    }


    /**
     * 更新闹钟
     *
     * @param context 上下文
     */
    private static void updateAlarm(@NonNull Context context) {
        //针对测量提醒
        Alarm alarm = Alarms.getAlarm(context.getContentResolver(), 3);
        // Looks up the alarm with id 3. If it does not exist, nothing is relabelled or saved.
        if (alarm == null) {
            return;
        }

        // Replaces the label with the measure_weight_reminder string from StringUtil.getById, then
        // writes the alarm back through Alarms.setAlarm.
        alarm.label = StringUtil.getById(R.string.measure_weight_reminder);
        Alarms.setAlarm(context, alarm);
    }

    public static String updateAlarmWeek(String label){
        // Workday and Everyday are checked before any single day, so a label containing either
        // returns just that word in the resolved language.
        if(label.contains("工作日")||label.contains("Workday")) return isChinese()?"工作日":"Workday";
        if(label.contains("每天")||label.contains("Everyday")) return isChinese()?"每天":"Everyday";
        StringBuilder weekText = new StringBuilder();
        // Each day is checked once in Monday-to-Sunday order and appended at most once, even if
        // the label names it in both languages. For example, "Wed,周一" with Chinese resolved gives
        // "周一,周三".
        if(label.contains("周一")||label.contains("星期一")||label.contains("Mon")){
            weekText.append(isChinese()?"周一":"Mon").append(",");
        }
        if(label.contains("周二")||label.contains("星期二")||label.contains("Tue")){
            weekText.append(isChinese()?"周二":"Tue").append(",");
        }
        if(label.contains("周三")||label.contains("星期三")||label.contains("Wed")){
            weekText.append(isChinese()?"周三":"Wed").append(",");
        }
        if(label.contains("周四")||label.contains("星期四")||label.contains("Thu")){
            weekText.append(isChinese()?"周四":"Thu").append(",");
        }
        if(label.contains("周五")||label.contains("星期五")||label.contains("Fri")){
            weekText.append(isChinese()?"周五":"Fri").append(",");
        }
        if(label.contains("周六")||label.contains("星期六")||label.contains("Sat")){
            weekText.append(isChinese()?"周六":"Sat").append(",");
        }
        if(label.contains("周日")||label.contains("星期日")||label.contains("Sun")){
            weekText.append(isChinese()?"周日":"Sun").append(",");
        }
        String nextWeek = weekText.toString();
        // Drops the trailing comma. A label naming no day returns an empty string.
        if(nextWeek.endsWith(",")) nextWeek = nextWeek.substring(0,nextWeek.length()-1);
        return nextWeek;
    }

}
