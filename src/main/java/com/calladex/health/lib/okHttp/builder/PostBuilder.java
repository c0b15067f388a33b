/*
 * Builds POST requests. Besides the base fields it adds file fields, which go into the same params
 * object as the string fields, and build passes everything to PostRequest and runs it straight
 * away with the callback.
 */
package com.calladex.health.lib.okHttp.builder;

import android.content.Context;

import com.calladex.health.lib.okHttp.callback.AbsCallback;
import com.calladex.health.lib.okHttp.model.HttpParams;
import com.calladex.health.lib.okHttp.request.PostRequest;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;

/**
 * post请求的方式
 * post方式请求的业务需求实现
 * 构造Request对象的参数
 */

public class PostBuilder extends BaseBuilder<PostBuilder> implements ParamsSet<PostBuilder>{

    private Context context;

    public PostBuilder(Context context){
        this.context = context;
    }

    @Override
    public void build(AbsCallback callback) {
        // Nothing is sent until here, so file and string params added in any order all go into
        // this request.
        new PostRequest(context, url, tag, singleRequest, params, headers).execute(callback);
    }


    @Override
    public PostBuilder params(String key, File file) {
        params.put(key, file);
        return this;
    }

    @Override
    public PostBuilder addFileParams(String key, List<File> files) {
        // Puts several files under one key, unlike params(key, file), which adds a single file.
        params.putFileParams(key, files);
        return this;
    }

    @Override
    public PostBuilder addFileWrapperParams(String key, List<HttpParams.FileWrapper> fileWrappers) {
        params.putFileWrapperParams(key, fileWrappers);
        return this;
    }

    @Override
    public PostBuilder params(String key, File file, String fileName) {
        params.put(key, file, fileName);

        return this;
    }

    @Override
    public PostBuilder params(String key, File file, String fileName, MediaType contentType) {
        // This overload also lets the caller give the file name and MediaType sent for this part.
        params.put(key, file, fileName,contentType);

        return this;
    }

}
