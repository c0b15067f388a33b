/*
 * Turns the merged text parameters into a GET: generateRequest appends each name and value to the
 * url's query, then hands that url to BaseRequest.requestBuilder for tag and headers. File
 * parameters are not sent.
 */
package com.calladex.health.lib.okHttp.request;

import android.content.Context;

import com.calladex.health.lib.okHttp.model.HttpHeaders;
import com.calladex.health.lib.okHttp.model.HttpParams;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET: the parameters go into the query string.
 */
public class GetRequest extends BaseRequest {

    public GetRequest(Context context, String url, Object tag, boolean singleRequest, HttpParams params, HttpHeaders headers) {
        super(context, url, tag, singleRequest, params, headers);
    }

    @Override
    public RequestBody generateRequestBody() {
        // A GET has no body, and generateRequest ignores the argument it is given.
        return null;
    }

    @Override
    public Request generateRequest(RequestBody requestBody) {
        // HttpUrl.get throws IllegalArgumentException for a url that is not http or https; a query
        // already in the url is kept and the parameters are added after it.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                urlBuilder.addQueryParameter(entry.getKey(), value);
            }
        }
        return requestBuilder(urlBuilder.build().toString()).get().build();
    }
}
