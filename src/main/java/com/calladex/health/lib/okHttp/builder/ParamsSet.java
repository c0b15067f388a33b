/*
 * Methods that add file fields to a builder's params. Only PostBuilder implements them, so file
 * uploads are available on POST requests only.
 */
package com.calladex.health.lib.okHttp.builder;

import com.calladex.health.lib.okHttp.model.HttpParams;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;

/**
 * 设置参数的方法
 * @param <B>
 */
public interface ParamsSet<B extends BaseBuilder>{

    B params(String key, File file);

    B addFileParams(String key, List<File> files);

    B addFileWrapperParams(String key, List<HttpParams.FileWrapper> fileWrappers);

    B params(String key, File file, String fileName);

    B params(String key, File file, String fileName, MediaType contentType);
}
