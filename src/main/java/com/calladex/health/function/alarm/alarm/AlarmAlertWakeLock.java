package com.calladex.health.function.alarm.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake from the alarm broadcast until AlarmKlaxon has started ringing.
 */
public class AlarmAlertWakeLock {
    /** The longest the lock is held if nothing releases it. */
    private static final long TIMEOUT = 60 * 1000;
    private static PowerManager.WakeLock sCpuWakeLock;

    public static void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "health:AlarmAlertWakeLock");
        sCpuWakeLock.acquire(TIMEOUT);
    }

    public static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            if (sCpuWakeLock.isHeld()) {
                sCpuWakeLock.release();
            }
            sCpuWakeLock = null;
        }
    }
}
