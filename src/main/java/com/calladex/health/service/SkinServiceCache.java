/*
 * Keeps skin-care plan settings in static state: a context, the current uid and one
 * SharedPreferences handle opened on a file named after that uid. setUid always reopens the
 * handle, init reopens it only if one is already open, and getPreferences opens it lazily. Every
 * getter and saver therefore works on the file of whichever uid was set last. Savers write with
 * commit and turn null or empty strings into an empty string, while getters return an empty
 * string, false or 0 when a key is absent.
 */
package com.calladex.health.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calladex.health.config.HealthApp;

public class SkinServiceCache {
    private static final String FILE_CONFIG = "comper_skin_service_alarm_notice";
    private static final String FILE_NURSINGPLAN = "nursingplan";
    private static final String TAG = "SkinServiceCache-";
    /**
     * Shared by all callers in the process; switching uid replaces it, so values saved earlier
     * remain in the previous user's file.
     */
    private static SharedPreferences sp;
    private static Context context;
    private static String uid;//用户名

    public static void setContext(Context context) {
        SkinServiceCache.context = context;
    }

    public static Context getContext() {
        // Falls back to the application-wide context until setContext has been called, as the
        // service's onCreate does.
        return context == null ? HealthApp.getContext() : context;
    }

    public static void init(Context context, String uid) {
        SkinServiceCache.setContext(context);
        SkinServiceCache.uid = uid;
        // 已打开的配置需按新用户重新打开，未打开的由 getPreferences 延迟创建
        if (sp != null) {
            sp = SkinServiceCache.getContext().getSharedPreferences(getNursingPlanFileName(uid), Context.MODE_PRIVATE);
        }
    }


    public static SharedPreferences getPreferences() {
        // Opened once on first use with the uid current at that moment; later uid changes reach it
        // only through setUid or init.
        if (sp == null) {
            sp = SkinServiceCache.getContext().getSharedPreferences(getNursingPlanFileName(uid), Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void setUid(String usrName) {
        uid = usrName;
        // Reopens on every call, including when the uid is unchanged; the platform hands back its
        // cached object for the same file name.
        sp = SkinServiceCache.getContext().getSharedPreferences(getNursingPlanFileName(uid), Context.MODE_PRIVATE);
    }

    //存储护肤计划数字码
    public static void saveLongTermSkinCarePlan(String carePlan) {
        // commit writes synchronously, and here, as in the other savers, its boolean result is not
        // checked.
        getPreferences().edit().putString("longTermNursingPlan", TextUtils.isEmpty(carePlan) ? "" : carePlan).commit();
    }

    //获取护肤计划数字码
    public static String getLongTermSkinCarePlan() {
        return getPreferences().getString("longTermNursingPlan", "");
    }


    //存储用户护肤计划对应的中文码
    public static void saveLongTermSkinCarePlanCN(String carePlanCN) {
        getPreferences().edit().putString("longTermNursingPlanCN", TextUtils.isEmpty(carePlanCN) ? ""
                : carePlanCN).commit();
    }

    //读取用户护肤计划对应的中文码
    public static String getLongTermSkinCarePlanCN() {
        return getPreferences().getString("longTermNursingPlanCN", "");
    }

    //存储护肤提醒时间
    public static void saveLongTermSkinCareNoticeTime(String noticeTime) {
        getPreferences().edit().putString("longTermNoticeTime", TextUtils.isEmpty(noticeTime) ? "" : noticeTime).commit();
    }

    //读取护肤提醒时间
    public static String getLongTermSkinCareNoticeTime() {
        return getPreferences().getString("longTermNoticeTime", "");
    }

    //设置是否打开通知
    public static void setIsOpenCareNotice(boolean isOpenCareNotice) {
        getPreferences().edit().putBoolean("isOpenCareNotice", isOpenCareNotice).commit();
    }

    //获取是否打开通知
    public static boolean getIsOpenCareNotice() {
        return getPreferences().getBoolean("isOpenCareNotice", false);
    }

    //存储护肤计划类型
    public static void saveCarePlanType(int carePlanTypes) {
        getPreferences().edit().putInt("key_userinfo_longterm_nursingplan_type", carePlanTypes).commit();
    }

    //获取护肤计划类型
    public static int getCarePlanType() {
        // A value of 3 marks a fixed-interval plan for SkinAlarmBinder; 0 means no type has been
        // saved.
        return getPreferences().getInt("key_userinfo_longterm_nursingplan_type", 0);
    }


    //存储固定护肤间隔天数
    public static void saveFixedCareGapDays(int gapDays) {
        getPreferences().edit().putInt("key_userinfo_longterm_nursingplan_gap", gapDays).commit();
    }

    //获取固定护肤间隔天数
    public static int getFixedCareGapDays() {
        return getPreferences().getInt("key_userinfo_longterm_nursingplan_gap", 0);
    }


    //存储护肤计划时间戳
    public static void saveLongTermSkinCarePlanTimeStamps(String carePlanTimeStamps) {
        getPreferences().edit().putString("longTermNursingPlanTimeStamps", TextUtils.isEmpty(carePlanTimeStamps) ? "" : carePlanTimeStamps).commit();
    }

    //读取护肤计划时间戳
    public static String getLongTermSkinCarePlanTimeStamps() {
        // Holds one timestamp for a type-3 plan, or the list string built by AlarmUtils for other
        // types.
        return getPreferences().getString("longTermNursingPlanTimeStamps", "");
    }

    public static void saveLongTermSkinCarePlanTimeStampsIndex(int index) {
        getPreferences().edit().putInt("longTermNursingPlanTimeStampsIndex", index).commit();
    }

    public static int getLongTermSkinCarePlanTimeStampsIndex() {
        // Position within the stored list, read back only for plans that are not of type 3.
        return getPreferences().getInt("longTermNursingPlanTimeStampsIndex", 0);
    }


    public static String getUidOfCache() {
        return uid;
    }

    /**
     * Builds the per-user file name, so uid "u1" gives "u1_nursingplan"; a null or empty uid gives
     * null.
     */
    public static String getNursingPlanFileName(String usrName) {
        if (TextUtils.isEmpty(usrName)) {
            return null;
        }
        return usrName + "_" + FILE_NURSINGPLAN;
    }
}
