/*
 * Builds the body for a POST from the merged parameters: a url-encoded form when no files are
 * attached, otherwise a multipart form. generateRequest puts that body on a request from
 * BaseRequest.requestBuilder, so the url itself carries no parameters.
 */
package com.calladex.health.lib.okHttp.request;

import android.content.Context;

import com.calladex.health.lib.okHttp.model.HttpHeaders;
import com.calladex.health.lib.okHttp.model.HttpParams;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST: a form body, or a multipart body when files are attached.
 */
public class PostRequest extends BaseRequest {

    public PostRequest(Context context, String url, Object tag, boolean singleRequest, HttpParams params, HttpHeaders headers) {
        super(context, url, tag, singleRequest, params, headers);
    }

    @Override
    public RequestBody generateRequestBody() {
        // One entry in fileParamsMap is enough to switch the whole request to multipart.
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                // A name with several values becomes several fields of that name, e.g. ids=[1,2]
                // gives ids=1&ids=2.
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), value);
            }
        }
        // Text parts come before file parts; each file becomes a part with its own file name and
        // content type, read from disk when the body is written.
        for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
            for (HttpParams.FileWrapper wrapper : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), wrapper.fileName,
                        RequestBody.create(wrapper.contentType, wrapper.file));
            }
        }
        return builder.build();
    }

    @Override
    public Request generateRequest(RequestBody requestBody) {
        return requestBuilder(url).post(requestBody).build();
    }
}
