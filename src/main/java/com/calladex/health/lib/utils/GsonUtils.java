/*
 * Puts one shared Gson instance, built on first use, behind static parse and serialize calls, and
 * reads UTF-8 JSON text from assets. Every fromJson and toJson overload goes through create(), so
 * they all share the same default Gson configuration.
 */
package com.calladex.health.lib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

public class GsonUtils {

    /**
     * Holder idiom: the JVM initializes GsonHolder, and so builds the Gson, only when create()
     * first touches it, and class initialization is thread-safe.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    private static Gson create() {
        return GsonHolder.gson;
    }

    /**
     * The shared Gson, for callers that need its other overloads.
     */
    public static Gson getInstance() {
        return create();
    }

    /**
     * Parses a JSON object text into a JsonObject tree.
     */
    public static JsonObject fromJson2object(String json) {
        // Gson returns null for a null input string rather than throwing.
        return create().fromJson(json, JsonObject.class);
    }

    /**
     * 使用JsonReader对json进行解析
     *
     * @param json json格式的Reader
     * @param types 转换成的类类型
     * @return types的对象
     */
    public static <T> T fromJson(JsonReader json, Type types) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, types);
    }

    public static <T> T fromJson(Reader json, Class<T> types) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, types);
    }

    public static <T> T fromJson(Reader json, Type types) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, types);
    }

    public static <T> T fromJson(String json, Class<T> types) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, types);
    }


    public static <T> T fromJson(String json, Type types) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, types);
    }

    /**
     * 获取本地的json文件
     *
     * @param context 上下文
     * @return json串
     */
    public static String readLocalJsonFromAsset(Context context, String fileName) {
        String temp = null;
        String result;
        try {
            // A null context throws NullPointerException here, and the catch below turns that into
            // a null result, as it does for a missing file.
            InputStream is = context.getAssets().open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            // readLine drops the line breaks, so the result is the file's lines joined directly;
            // JSON strings can't hold raw newlines, so the parsed value is unchanged.
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            bufferedReader.close();
            inputStreamReader.close();
            result = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure yields null, which GetJsonDataUtil passes on to its callers.
            result = null;
        }
        return result;
    }

    /**
     * 序列化对象
     *
     * @param src 要序列化的对象
     * @return 对象生成的json串
     */
    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type types) {
        return create().toJson(src, types);
    }

}
