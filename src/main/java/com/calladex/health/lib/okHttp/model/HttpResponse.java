package com.calladex.health.lib.okHttp.model;

import okhttp3.Response;

/**
 * A finished response: the body read into memory and the raw OkHttp response it came from.
 */
public class HttpResponse {

    private final byte[] body;
    private final Response raw;

    private HttpResponse(byte[] body, Response raw) {
        this.body = body;
        this.raw = raw;
    }

    public static HttpResponse success(byte[] body, Response raw) {
        return new HttpResponse(body, raw);
    }

    public byte[] body() {
        return body;
    }

    public Response raw() {
        return raw;
    }
}
