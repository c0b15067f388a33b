package com.calladex.health.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calladex.health.config.HealthApp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SPUtil {


    /**
     * One SharedPreferences per file name, opened through the application context and kept in a
     * plain HashMap without locking.
     */
    private static Map<String, SharedPreferences> sharedPreferencesMap = new HashMap<>();

    /**
     * Get SharedPreferences by file name.
     */
    public static SharedPreferences getSharePreference(String fileName) {
        if (sharedPreferencesMap.containsKey(fileName)) {
            return sharedPreferencesMap.get(fileName);
        } else {
            SharedPreferences sharedPreferences = HealthApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sharedPreferencesMap.put(fileName, sharedPreferences);
            return sharedPreferences;
        }
    }

    public static SharedPreferences getConfig() {
        return getSharePreference("config");
    }

    /**
     * Save the type of the last connected thermometer.
     */
    public static void saveLastConnectTemperatureDevice(int type) {
        // commit writes synchronously and blocks until the file is saved.
        SharedPreferences.Editor edit = getConfig().edit();
        edit.putInt("last_use_type", type);
        edit.commit();
    }


    /**
     * Save the last used thermometer and corresponding mode.
     */
    public static void saveLastConnectTemperatureDevice(int type, int ear_mod) {
        SharedPreferences.Editor edit = getConfig().edit();
        edit.putInt("last_use_type", type);
        // Type 6 is the ear thermometer; for any other type the previously saved mode is left
        // untouched.
        if (type == 6)
            edit.putInt("last_use_mod", ear_mod);
        edit.commit();
    }


    /**
     * Save the last used thermometer and, for the ear thermometer, whether it has a mask.
     */
    public static void saveLastConnectTemperatureDevice(int type, boolean hasMask) {
        SharedPreferences.Editor edit = getConfig().edit();
        edit.putInt("last_use_type", type);
        // Only the ear type updates the mask flag; other types leave the stored value as it was.
        if (type == 6)
            edit.putBoolean("last_use_mask", hasMask);
        edit.commit();
    }


    /**
     * The last used thermometer is the ear.
     */
    public static boolean isLasUseEarType() {
        // With nothing saved the default 6 makes this true, so a fresh install counts as ear.
        return getConfig().getInt("last_use_type", 6) == 6;
    }

    /**
     * The ear thermometer mode used is the ear mode.
     */
    public static boolean isLastUseEarMod() {
        // Mode 8 means ear mode; an unsaved mode also defaults to 8, so true.
        return getConfig().getInt("last_use_mod", 8) == 8;
    }

    /**
     * Whether the last used ear thermometer had a mask.
     */
    public static boolean isLastUseHasMask() {
        return getConfig().getBoolean("last_use_mask", false);
    }


    /**
     * Put data.
     */
    public static void put(String fileName, String key, Object data) {
        SharedPreferences.Editor editor = getSharePreference(fileName).edit();
        // Null is only logged; it still falls through to the JSON branch below.
        if (data == null) {
            Log.e("SharedPreferencesUtils", "data or context is null");
        }
        if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Set) {
            // Unchecked cast: every element must be a String or reading the set back fails.
            editor.putStringSet(key, (Set<String>) data);
        } else {
            // Any other type, Double and Short included, is stored as a JSON string and must be
            // read back through get with the same class.
            editor.putString(key, GsonUtils.toJson(data));
        }
        editor.commit();
    }

    /**
     * Get data with defaults.
     */
    public static <T> T get(String fileName, String key, T defaultValue, Class<T> valueType) {
        Object object;
        // valueType must match how the key was stored, since SharedPreferences throws
        // ClassCastException on a mismatch. For Boolean, Float, Integer and Long the default must
        // be non-null because it is unboxed.
        if (valueType.equals(Boolean.class)) {
            object = getSharePreference(fileName).getBoolean(key, (Boolean) defaultValue);
        } else if (valueType.equals(String.class)) {
            object = getSharePreference(fileName).getString(key, (String) defaultValue);
        } else if (valueType.equals(Float.class)) {
            object = getSharePreference(fileName).getFloat(key, (Float) defaultValue);
        } else if (valueType.equals(Integer.class)) {
            object = getSharePreference(fileName).getInt(key, (Integer) defaultValue);
        } else if (valueType.equals(Long.class)) {
            object = getSharePreference(fileName).getLong(key, (Long) defaultValue);
        } else if (valueType.equals(Set.class)) {
            object = getSharePreference(fileName).getStringSet(key, (Set<String>) defaultValue);
        } else {
            // A String defaultValue is parsed as JSON; any other defaultValue is returned as is
            // when the key is missing.
            String json = getSharePreference(fileName).getString(key, defaultValue instanceof String ? (String) defaultValue : null);
            object = json == null ? defaultValue : GsonUtils.fromJson(json, valueType);
        }
        return null == object ? null : (T) object;
    }

    /**
     * Get data with defaults.
     */
    public static <T> T get(String fileName, String key, T defaultValue, Type valueType) {
        Object object;
        // Same as the Class overload, but generic types such as a parameterized List reach the
        // JSON branch with their full type. A parameterized Set is read as the string set put stores.
        if (valueType instanceof ParameterizedType && ((ParameterizedType) valueType).getRawType().equals(Set.class)) {
            valueType = Set.class;
        }
        if (valueType.equals(Boolean.class)) {
            object = getSharePreference(fileName).getBoolean(key, (Boolean) defaultValue);
        } else if (valueType.equals(String.class)) {
            object = getSharePreference(fileName).getString(key, (String) defaultValue);
        } else if (valueType.equals(Float.class)) {
            object = getSharePreference(fileName).getFloat(key, (Float) defaultValue);
        } else if (valueType.equals(Integer.class)) {
            object = getSharePreference(fileName).getInt(key, (Integer) defaultValue);
        } else if (valueType.equals(Long.class)) {
            object = getSharePreference(fileName).getLong(key, (Long) defaultValue);
        } else if (valueType.equals(Set.class)) {
            object = getSharePreference(fileName).getStringSet(key, (Set<String>) defaultValue);
        } else {
            String json = getSharePreference(fileName).getString(key, defaultValue instanceof String ? (String) defaultValue : null);
            object = json == null ? defaultValue : GsonUtils.fromJson(json, valueType);
        }
        return null == object ? null : (T) object;
    }

    /**
     * Clear a preferences file and drop it from the cache.
     */
    private static void clear(String fileName) {
        // apply writes in the background; dropping the cached instance makes the next access
        // reopen the file.
        getSharePreference(fileName).edit().clear().apply();
        sharedPreferencesMap.remove(fileName);
    }

    /**
     * Clear all cached preferences files.
     */
    public static void clearAll() {
        // Only files opened through getSharePreference since the last clearAll are cleared; files
        // never opened here keep their data.
        Iterator<String> iter = sharedPreferencesMap.keySet().iterator();
        while (iter.hasNext()) {
            sharedPreferencesMap.get(iter.next()).edit().clear().apply();
        }
        sharedPreferencesMap.clear();
    }

    public static void toggleNet(boolean isTestHost) {
        getSharePreference("file_config_debug").edit().putBoolean("net_config", isTestHost).commit();
    }

    public static boolean isNetDebug() {
        // Unset means true, so the test host is used until toggleNet(false) is called.
        return getSharePreference("file_config_debug").getBoolean("net_config", true);
    }


    /**
     * Save the version number of the ear scale.
     */
    public static void saveEarScaleVersion(String weightCalibatre) {
        getConfig().edit().putString("ear_scale_version", weightCalibatre).commit();
    }

    /**
     * Get the version number of the ear scale, default: 1.0
     */
    public static String getEarScaleVersion() {
        return getConfig().getString("ear_scale_version", "1.0");
    }

    /**
     * Cache device list page.
     */
    public static void cacheDevicesPage(String jsonArray) {
        getConfig().edit().putString("cache_devices_page", jsonArray).commit();
    }

    public static String getCachedDevicesPage() {
        // Empty string when nothing has been cached.
        return getConfig().getString("cache_devices_page", "");
    }

    /**
     * Get whether to agree to the policy.
     */
    public static boolean getAgreeToPrivacyStatus() {
        // Kept in its own file apart from config, so clearing config leaves the consent flag in
        // place. Defaults to false.
        return getSharePreference("file_config_sep").getBoolean("agree_to_privacy", false);
    }

    /**
     * Set whether the user agrees to the policy.
     * true: agree to the policy.
     */
    public static void setAgreeToPrivacyStatus(boolean isAgree) {
        getSharePreference("file_config_sep").edit().putBoolean("agree_to_privacy", isAgree).commit();
    }
}
