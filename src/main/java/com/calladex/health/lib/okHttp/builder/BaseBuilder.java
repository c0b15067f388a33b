/*
 * Shared fluent state for building an HTTP request: URL, tag, string params, headers and the
 * single-request flag. The self-type parameter B lets each setter return the concrete subclass, so
 * a chain like get(ctx).url(u).addParams(k, v).build(cb) keeps subclass methods available.
 * Subclasses only supply build, which turns this state into a request.
 */
package com.calladex.health.lib.okHttp.builder;

import android.text.TextUtils;

import com.calladex.health.config.base.HttpConfig;
import com.calladex.health.lib.okHttp.callback.AbsCallback;
import com.calladex.health.lib.okHttp.model.HttpHeaders;
import com.calladex.health.lib.okHttp.model.HttpParams;

import java.util.Map;

/**
 * 一般请求的方式，构造URL，添加请求参数，请求头参数
 * 构造Request对象的参数
 */

public abstract class BaseBuilder<B extends BaseBuilder>{

    protected String url;
    protected Object tag;
    /**
     * Starts non-null, so addParams can always add to it. headers, by contrast, stays null until a
     * header is given.
     */
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers;
    protected boolean singleRequest;//单个请求

    public B url(String url) {
        this.url = url;
        return (B)this;
    }
    public B host(String prefix){
        this.url = HttpConfig.getHostUrl(prefix);
        return (B)this;
    }
    public B tag(Object tag) {
        this.tag = tag;
        return (B)this;
    }

    /**
     * Replaces any headers added before, unlike addHeader, which appends.
     */
    public B headers(Map<String, String> headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put(headers);
        this.headers = httpHeaders;
        return (B)this;
    }
    public B addHeader(String key, String value) {
        if (this.headers == null){
            this.headers = new HttpHeaders();
        }
        this.headers.put(key,value);
        return (B)this;
    }

    /**
     * Replaces the whole param set, dropping anything added earlier by addParams.
     */
    public B params(Map<String, String> params) {
        HttpParams httpParams = new HttpParams();
        httpParams.put(params,true);
        this.params = httpParams;
        return (B)this;
    }

    public B addParams(String key, String value) {
        this.params.put(key, value);
        return (B)this;
    }

    /**
     * 设置为单个请求，不能重复发送
     * @param singleRequest
     * @return
     */
    public B singleRequest(boolean singleRequest) {
        this.singleRequest = singleRequest;
        return (B)this;
    }

    public abstract void build(AbsCallback callback);

    @Override
    public boolean equals(Object o) {
        // Two builders are equal only when the URL is non-empty and the same and the params print
        // the same text. Tag, headers and the single flag are ignored.
        if (o instanceof BaseBuilder){
            BaseBuilder baseBuilder = (BaseBuilder) o;
            if (!TextUtils.isEmpty(url) && url.equals(baseBuilder.url)
                    && params.toString().equals(baseBuilder.params.toString())){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses the usual 17/37 mix of the URL and params, so equal builders give equal hashes.
        result = (result * 37) + (TextUtils.isEmpty(url) ? 0 : url.hashCode());
        result = (result * 37) + params.hashCode();
        return result;
    }

}
