/*
 * Reports the app process's state, the active network type and a persistent device identifier, all
 * through the application Context from HealthApp. getUDID computes the identifier once, stores it
 * in SharedPreferences and caches it in a static field. Later calls in the same process return
 * that cached string without reading preferences again.
 */
package com.calladex.health.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calladex.health.config.HealthApp;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

public class AppStatusUtil {
    public static final int NOT_OPENED = 1;
    public static final int BACKGROUND = 2;
    public static final int FOREGROUND = 3;
    protected static final String PREFS_FILE = "gank_device_id.xml";
    protected static final String PREFS_DEVICE_ID = "gank_device_id";
    /**
     * Process-wide cache of the identifier; it stays null until the first getUDID call.
     */
    protected static String uuid;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_NONE = -1;

    public static int getAppStatus(){
        ActivityManager am = (ActivityManager) HealthApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = HealthApp.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.size() <= 0) {
            return NOT_OPENED;
        }
        // Only the first process whose name equals the package name decides the result. Any
        // importance other than IMPORTANCE_FOREGROUND, such as visible or service, counts as
        // BACKGROUND.
        for (ActivityManager.RunningAppProcessInfo app : appProcesses) {
            if (app.processName.equals(packageName)) {
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return FOREGROUND;
                } else {
                    return BACKGROUND;
                }
            }
        }
        return NOT_OPENED;
    }

    public static boolean runningForeground() {
        return getAppStatus() == FOREGROUND;
    }


    /**
     * 获取网络类型: 不连接,wifi 还是移动网络
     */
    public static int getNetworkType() {
        int netType = NETWORK_NONE;
        ConnectivityManager cm = (ConnectivityManager) HealthApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        // Only mobile and Wi-Fi change the result. Any other connected type, such as ethernet,
        // keeps NETWORK_NONE, so networkOk reports false.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            netType = NETWORK_MOBILE;
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETWORK_WIFI;
        }
        return netType;
    }

    public static boolean networkOk() {
        return getNetworkType() != NETWORK_NONE;
    }

    public static String getUDID() {
        // Lookup order is the static cache, then the stored preference, then a value derived from
        // ANDROID_ID, then one from the telephony device id, and finally a random UUID.
        if (uuid == null) {
            SharedPreferences prefs = HealthApp.getContext().getSharedPreferences(PREFS_FILE,
                    Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);

            if (id != null) {
                uuid = id;
            } else {
                final String androidId = Settings.Secure.getString(HealthApp.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                try {
                    // Name-based UUIDs are deterministic, so the same ANDROID_ID always yields the
                    // same identifier. The single fixed value compared here is sent to the
                    // device-id branch instead.
                    if (!"9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.nameUUIDFromBytes(androidId.
                                getBytes("utf8")).toString();
                    } else {
                        final String deviceId = ((TelephonyManager)HealthApp.getContext().getSystemService(Context
                                .TELEPHONY_SERVICE))
                                .getDeviceId();
                        // A random UUID is used only when no telephony device id is available, and
                        // it persists only through the preference written below.
                        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
                                .toString() : UUID.randomUUID().toString();
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

                // apply() writes asynchronously, but the static field already holds the value for
                // this process.
                prefs.edit().putString(PREFS_DEVICE_ID, uuid).apply();
            }
        }
        Log.i("uuid",uuid);
        return uuid;
    }

    public static boolean isNetworkOk() {
        // Same test as networkOk.
        return getNetworkType() != NETWORK_NONE;
    }

}
