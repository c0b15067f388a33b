/*
 * Throttles clicks process-wide: a click within one second of the last accepted click is reported
 * as fast.
 */
package com.calladex.health.lib.utils;

/**
 * 防止快速点击
 */
public class ButtonUtils {
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 1000 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
