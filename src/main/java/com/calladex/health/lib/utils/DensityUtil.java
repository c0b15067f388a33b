package com.calladex.health.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.calladex.health.config.HealthApp;

/**
 * dp, sp and px conversions. The forms without a Context use the application's display metrics.
 */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = HealthApp.getContext();
        }
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dip2px(null, dpValue);
    }

    public static int dipTpx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipTpx(float dpValue) {
        return dip2px(null, dpValue);
    }

    /** dp to px without rounding. */
    public static float dip2pxFloat(Context context, float dpValue) {
        return dpValue * metrics(context).density;
    }

    public static float dp2px(float dpValue) {
        return dip2pxFloat(null, dpValue);
    }

    /** px to dp, rounded. */
    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / metrics(context).density + 0.5f);
    }

    public static int pxTdip(Context context, float pxValue) {
        return px2dip(context, pxValue);
    }

    /** sp to px, rounded. */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * metrics(context).scaledDensity + 0.5f);
    }

    /** A size in the given TypedValue unit (COMPLEX_UNIT_DIP, _SP, …) in px. */
    public static float getRawSize(Context context, int unit, float size) {
        return TypedValue.applyDimension(unit, size, metrics(context));
    }

    public static int getScrenWidthPx() {
        return metrics(null).widthPixels;
    }
}
