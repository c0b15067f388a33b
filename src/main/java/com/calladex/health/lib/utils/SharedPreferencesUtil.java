/*
 * Wraps Android SharedPreferences files, each opened in private mode from HealthApp's context. One
 * instance per file name is cached in a static map that getSharePreference fills on first use. put
 * picks a typed editor method from the value's runtime class and stores anything else as Gson JSON
 * in a string. The get methods mirror this by the requested class or Type, so a key must be read
 * as the same kind it was written as. clear and clearAll wipe file contents and drop cache
 * entries.
 */
package com.calladex.health.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calladex.health.config.HealthApp;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences操作类
 */
public class SharedPreferencesUtil {

    /**
     * Keyed by preferences file name, and holds only files opened through getSharePreference since
     * the last clear.
     */
    private static Map<String, SharedPreferences> sharedPreferencesMap = new HashMap<>();


    /**
     * 清空指定SharedPreferences信息
     */
    private static void clear(String fileName) {
        getSharePreference(fileName).edit().clear().apply();
        // Dropping the entry makes the next access reopen the file through getSharedPreferences.
        sharedPreferencesMap.remove(fileName);
    }

    /**
     * 仅清空所有SharedPreferences信息
     */
    public static void clearAll() {
        // Only files currently in the cache are wiped. A file never opened through this class
        // since startup or the last clearAll keeps its data.
        for (String s : sharedPreferencesMap.keySet()) {
            sharedPreferencesMap.get(s).edit().clear().apply();
        }
        sharedPreferencesMap.clear();

    }

    /**
     * 获取保存的数据
     *
     * @param key          键
     * @param defaultValue 获取默认值
     * @param clazz        获取值的类型class
     * @param <T>
     * @return 返回获取的值
     */
    @SuppressLint("NewApi")
    public static <T> T get(String name, String key, T defaultValue, Class<T> clazz) {
        T result;
        // For Boolean, Float, Integer and Long, the default is unboxed, so a null default throws
        // NullPointerException. Reading a key stored as another type throws ClassCastException
        // from SharedPreferences.
        if (clazz.equals(Boolean.class)) {
            result = (T) (Boolean) getSharePreference(name).getBoolean(key, (Boolean) defaultValue);
        } else if (clazz.equals(String.class)) {
            result = (T) getSharePreference(name).getString(key, (String) defaultValue);
        } else if (clazz.equals(Float.class)) {
            result = (T) (Float) getSharePreference(name).getFloat(key, (Float) defaultValue);
        } else if (clazz.equals(Integer.class)) {
            result = (T) (Integer) getSharePreference(name).getInt(key, (Integer) defaultValue);
        } else if (clazz.equals(Long.class)) {
            result = (T) (Long) getSharePreference(name).getLong(key, (Long) defaultValue);
        } else if (clazz.equals(Set.class)) {
            result = (T) getSharePreference(name).getStringSet(key, (Set<String>) defaultValue);
        } else {
            // Any other class is read as a JSON string, so defaultValue must be a String or null.
            // A missing key with a null default makes Gson return null.
            result = new Gson().fromJson(getSharePreference(name).getString(key, (String) defaultValue), clazz);
        }
        if (result == null) {
            return null;
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static <T> T get(String name, String key, T defaultValue, Type clazz) {
        T result;
        // A generic Set type such as Set<String> is reduced to Set.class so it reaches
        // getStringSet instead of Gson.
        if (clazz instanceof ParameterizedType && ((ParameterizedType) clazz).getRawType().equals(Set.class)) {
            clazz = Set.class;
        }
        if (clazz.equals(Boolean.class)) {
            result = (T) (Boolean) getSharePreference(name).getBoolean(key, (Boolean) defaultValue);
        } else if (clazz.equals(String.class)) {
            result = (T) getSharePreference(name).getString(key, (String) defaultValue);
        } else if (clazz.equals(Float.class)) {
            result = (T) (Float) getSharePreference(name).getFloat(key, (Float) defaultValue);
        } else if (clazz.equals(Integer.class)) {
            result = (T) (Integer) getSharePreference(name).getInt(key, (Integer) defaultValue);
        } else if (clazz.equals(Long.class)) {
            result = (T) (Long) getSharePreference(name).getLong(key, (Long) defaultValue);
        } else if (clazz.equals(Set.class)) {
            result = (T) getSharePreference(name).getStringSet(key, (Set<String>) defaultValue);
        } else {
            // Passing a Type lets Gson rebuild generic objects such as lists of a model class from
            // the stored JSON.
            result = new Gson().fromJson(getSharePreference(name).getString(key, (String) defaultValue), clazz);
        }
        if (result == null) {
            return null;
        }
        return result;
    }

    /**
     * 获取SharedPreferences实例
     *
     * @return 缓存或新建的SharedPreferences
     */
    private static SharedPreferences getSharePreference(String name) {

        SharedPreferences sp;
        if (sharedPreferencesMap.containsKey(name)) {
            sp = sharedPreferencesMap.get(name);
        } else {
            Context context = HealthApp.getContext();
            // The first request for a name opens or creates that file and caches it for later
            // calls.
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            sharedPreferencesMap.put(name, sp);
        }
        return sp;
    }

    /**
     * 存入数据
     *
     * @param key   键
     * @param value 值
     */
    @SuppressLint("NewApi")
    public static void put(String name, String key, Object value) {
        SharedPreferences.Editor editor = getSharePreference(name).edit();

        if (value == null) {
            // A null value is only logged, then falls through to the Gson branch, which stores the
            // string "null". Reading it back through Gson yields null.
            Log.e("SharedPreferencesUtils", "data or context is null");
        }

        // Checks run in this order on the runtime type. For example, an Integer 3 goes to putInt,
        // while a Double 2.5 matches none of the typed branches and is stored as the JSON string
        // "2.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            String json = new Gson().toJson(value);
            editor.putString(key, json);
        }

        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after put already sees the new value.
        editor.apply();
    }

}
