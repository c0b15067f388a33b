/*
 * Stands in for the app's backend (stubs/server): the JSON shapes the app's parsers read, written
 * with Gson. The okHttp wrapper's callbacks read "status" (1 ok, 0 failed with "msg") and a "code"
 * of "00001" as an expired token (CommonCallback.illegal); the Retrofit services read
 * ApiResponse/CommonResponse (status, error, msg, data); the shop reads "error" 200 as success and
 * a "code" of 103 as an expired login (OkHttpInterceptorOther). Catalogue files in
 * stubs/server/data are read here too.
 */
package com.calladex.health.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Json {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A JSON object from name/value pairs, in order. */
    public static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    /** A success for the okHttp wrapper's beans (NormalBean and the like): status 1 and the pairs. */
    public static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> m = obj("status", 1, "msg", "");
        m.putAll(obj(pairs));
        return m;
    }

    /** A success carrying a stored object's fields (a User for getInfo, ...). */
    public static Map<String, Object> ok(Map<String, Object> fields) {
        Map<String, Object> m = ok();
        m.putAll(fields);
        return m;
    }

    /** A success for the Retrofit ApiResponse and CommonResponse types. */
    public static Map<String, Object> data(Object data) {
        return obj("status", 1, "error", 0, "err", 0, "msg", "", "data", data);
    }

    /** A success for the shop's ApiResponse, which reads error 200 as success. */
    public static Map<String, Object> shop(Object data) {
        return obj("status", 1, "error", 200, "msg", "", "data", data);
    }

    /** A failure for the main and enterprise hosts; code "00001" marks an expired token. */
    static Map<String, Object> failure(Object code, String msg) {
        Map<String, Object> m = obj("status", 0, "error", 400, "err", 1, "msg", msg);
        if (code != null) m.put("code", code);
        return m;
    }

    /** A failure for the shop; code 103 marks an unknown or logged-out user. */
    static Map<String, Object> shopFailure(Object code, String msg) {
        Map<String, Object> m = obj("status", 0, "error", 400, "msg", msg);
        if (code != null) m.put("code", code);
        return m;
    }

    /** Reads stubs/server/data/{name} (Gson's lenient reader allows the files' comment lines). */
    public static <T> T read(String name, Type type) {
        File file = new File(System.getProperty("user.dir"), "stubs/server/data/" + name);
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, type);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
