package com.calladex.health.lib.okHttp.callback;

import android.content.Context;

import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.HttpResponse;

/**
 * Hooks for one request: onStart; then illegal and convertSuccess off the UI thread; then
 * onSuccess or onFailure, each followed by onFinish.
 */
public abstract class AbsCallback<T> {


    /**
     * callBack开始，这里可以设置进度条显示，UI线程
     */
    public void onStart() {

    }

    /**
     * Invoked by Call.cancel on the canceling thread. If the raw call ends as canceled, neither
     * onFailure nor onFinish follows.
     */
    public void cancel() {

    }


    /**
     * 上传进度回调
     *
     * @param currentSize 已上传的大小
     * @param totalSize   总大小
     * @param progress    当前的进度值
     * @param bps         传输速度
     */
    public void upProgress(long currentSize, long totalSize, float progress, long bps) {

    }


    /**
     * FileCallback posts this while writing. Progress is current/total, for example 1024 of 4096
     * gives 0.25.
     */
    public void downloadProgress(long current, long total, float progress, long speed) {

    }

    /**
     * UI线程，请求成功
     *
     * @param data 解析后的数据
     *             一般子类重写带方法为解析数据，更新UI
     */
    public abstract void onSuccess(T data);


    /**
     * UI线程，请求失败
     *
     * @param failureBean 返回的对象
     */
    public void onFailure(FailureBean failureBean) {

    }

    /**
     * UI线程，请求完成，无论失败或成功，都会走这个方法，类似finally
     */
    public void onFinish() {

    }

    /**
     * 此方法运行在子线程，onSuccess运行在主线程
     *
     * @param httpResponse 请求到的数据,一般是json数据
     * @return 解析的类型，和 onSuccess() 的参数一致
     */
    public abstract T convertSuccess(HttpResponse httpResponse) throws Exception;

    /**
     * 拦截非法请求，在 convertSuccess() 之前，没有任何解析
     * ，若要继续解析，则可返回null，否则返回 FailureBean
     *
     * @param context      上下文
     * @param httpResponse 原始返回内容
     * @return 若要继续解析，则可返回null，否则返回 FailureBean
     */
    public abstract FailureBean illegal(Context context, HttpResponse httpResponse);


}
