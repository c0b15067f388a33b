package com.calladex.health.config.fix;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * On Huawei phones the system's GestureBoostManager keeps the last activity as its context;
 * fixLeak drops that reference when the activity goes.
 */
public class LeakFixsHuawei {

    public static void fixLeak(Context context) {
        if (context == null || !"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            Class<?> managerClass = Class.forName("android.gestureboost.GestureBoostManager");
            Field instanceField = managerClass.getDeclaredField("sGestureBoostManager");
            instanceField.setAccessible(true);
            Object manager = instanceField.get(null);
            if (manager == null) {
                return;
            }
            Field contextField = managerClass.getDeclaredField("mContext");
            contextField.setAccessible(true);
            if (contextField.get(manager) == context) {
                contextField.set(manager, null);
            }
        } catch (Throwable ignored) {
            // not a build that has the manager
        }
    }
}
