/*
 * Colours the status bar without touching the system UI flags, so the layout stays below the bar.
 */
package com.calladex.health.lib.utils;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Colours the status bar with an ARGB colour. */
    public static void compat(Activity activity, int statusColor) {
        // Translucent status must be cleared and bar backgrounds enabled, or setStatusBarColor
        // shows no effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(statusColor);
    }
}
