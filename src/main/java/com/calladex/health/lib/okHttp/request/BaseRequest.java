package com.calladex.health.lib.okHttp.request;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.call.BaseCall;
import com.calladex.health.lib.okHttp.callback.AbsCallback;
import com.calladex.health.lib.okHttp.model.HttpHeaders;
import com.calladex.health.lib.okHttp.model.HttpParams;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request as a builder described it: url, tag, parameters, headers (the helper's common
 * parameters and headers merged in) and whether it may run only once at a time.
 */
public abstract class BaseRequest {

    protected Context context;
    protected String url;
    protected Object tag;
    protected boolean singleRequest;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();
    protected AbsCallback callback;

    public BaseRequest(Context context, String url, Object tag, boolean singleRequest, HttpParams params, HttpHeaders headers) {
        this.context = context;
        this.url = url;
        this.tag = tag;
        this.singleRequest = singleRequest;
        OkHttpHelper helper = OkHttpHelper.getInstance();
        this.params.put(helper.getCommonParams());
        this.params.put(params);
        this.headers.put(helper.getCommonHeaders());
        this.headers.put(headers);
    }

    /**
     * Sends the request; a single request that is still running is not sent a second time.
     */
    public void execute(AbsCallback callback) {
        this.callback = callback;
        if (OkHttpHelper.getInstance().singleRequest(this)) {
            new BaseCall(this).execute(callback);
        }
    }

    public abstract RequestBody generateRequestBody();

    public RequestBody wrapRequestBody(RequestBody requestBody) {
        return requestBody;
    }

    public abstract Request generateRequest(RequestBody requestBody);

    public okhttp3.Call generateCall(Request request) {
        return OkHttpHelper.getInstance().getOkHttpClient().newCall(request);
    }

    /**
     * A request builder with the url, the tag and the headers set; the subclass adds the method.
     */
    protected Request.Builder requestBuilder(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public Context getContext() {
        return context;
    }

    public boolean singleRequest() {
        return singleRequest;
    }

    public AbsCallback getCallback() {
        return callback;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    /**
     * The same url with the same parameters is the same request.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseRequest) {
            BaseRequest other = (BaseRequest) o;
            return !TextUtils.isEmpty(url) && url.equals(other.url)
                    && params.toString().equals(other.params.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (TextUtils.isEmpty(url) ? 0 : url.hashCode()) * 37 + params.hashCode();
    }
}
