package com.calladex.health.lib.okHttp.utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Helpers for OkHttpInterceptorOther: read a request's parameters and a response's text.
 */
public class OkHttpInterceptorUtils {

    /**
     * The parameters a request carries: for GET its query, for a form body its fields.
     */
    public static Map<String, String> parseParams(Request request) {
        Map<String, String> params = new HashMap<>();
        if ("GET".equals(request.method())) {
            HttpUrl url = request.url();
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
        } else if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                params.put(body.name(i), body.value(i));
            }
        }
        return params;
    }

    /**
     * The response body as text, read from a copy so the body can still be read afterwards.
     */
    public static String readResponseStr(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer().clone();
            MediaType contentType = body.contentType();
            Charset charset = contentType == null ? StandardCharsets.UTF_8 : contentType.charset(StandardCharsets.UTF_8);
            return buffer.readString(charset);
        } catch (IOException e) {
            return null;
        }
    }
}
