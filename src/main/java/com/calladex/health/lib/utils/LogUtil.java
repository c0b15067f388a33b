/*
 * Static logging wrappers over android.util.Log that share one default tag and one on/off switch.
 * Every method checks isLogEnable at call time, so a debug() call at startup renames or silences
 * all later output.
 */
package com.calladex.health.lib.utils;

import android.util.Log;

/**
 * Log 打印日志
 */

public class LogUtil {
    /* 标志，用于过滤 */
    public static String tag = "OkHttp";
    private static boolean isLogEnable = true;

    public static void d(String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogEnable) {
            Log.d(tag, msg);
        }
    }

    /**
     * Sets both the tag used by the one-argument forms and the switch; the two-argument forms
     * still log under the tag they are passed.
     */
    public static void debug(String tag, boolean isLogEnable) {
        LogUtil.tag = tag;
        LogUtil.isLogEnable = isLogEnable;
    }

    public static void debug(boolean isLogEnable) {
        debug(tag, isLogEnable);
    }

    public static void e(String msg) {
        e(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) {
            Log.e(tag, msg);
        }
    }

    /**
     * Goes through printStackTrace rather than Log, so this output carries no tag.
     */
    public static void e(Throwable e) {
        if (isLogEnable) {
            e.printStackTrace();
        }
    }

    public static void i(String msg) {
        i(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLogEnable) {
            Log.i(tag, msg);
        }
    }

    public static void v(String msg) {
        v(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isLogEnable) {
            Log.v(tag, msg);
        }
    }

    public static void w(String msg) {
        w(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLogEnable) {
            Log.w(tag, msg);
        }
    }
}
