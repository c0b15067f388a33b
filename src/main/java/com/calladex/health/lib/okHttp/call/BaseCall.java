/*
 * Runs one request described by a BaseRequest through OkHttp asynchronously and routes the outcome
 * to an AbsCallback. execute(callback) may run only once: it posts onStart, builds and wraps the
 * body, builds the Request and the OkHttp call, and enqueues that call with this object as the
 * OkHttp callback. On a response, the whole body is buffered. The callback's illegal check may
 * then veto it, and otherwise convertSuccess runs on OkHttp's thread. Each outcome is posted
 * through the helper's delivery as onSuccess or onFailure, followed by onFinish and
 * finishSingleRequest. cancel() sets a flag, notifies the callback and cancels the OkHttp call if
 * it already exists.
 */
package com.calladex.health.lib.okHttp.call;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.AbsCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.HttpResponse;
import com.calladex.health.lib.okHttp.request.BaseRequest;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//================================================================================
//  请求任务，用于取消请求等操作
//================================================================================
public class BaseCall<T> implements Call<T>, okhttp3.Callback {
    /**
     * Assigned in execute(callback) and read by every later step, including the tasks posted to
     * the delivery.
     */
    protected AbsCallback<T> callback;


    private BaseRequest baseRequest;//请求
    private boolean executed;//是否执行
    /**
     * Volatile because cancel() may run on a different thread from the one that runs execute() and
     * reads this flag.
     */
    private volatile boolean canceled;//是否取消
    private okhttp3.Call rawCall;//网络请求任务


    public BaseCall(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }


    @Override
    public void execute(AbsCallback<T> callback) {
        // The lock makes the check and the set one step, so of two concurrent calls only the first
        // proceeds and the second throws.
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
        }
        this.callback = callback;
        execute();
    }

    /**
     * 开始执行请求
     */
    private void execute() {
        //  UI线程 --- 开始
        OkHttpHelper.getInstance().getDelivery().post(() -> callback.onStart());

        //创建RequestBody
        RequestBody requestBody = baseRequest.generateRequestBody();
        //包装RequestBody
        RequestBody wrappedRequestBody = baseRequest.wrapRequestBody(requestBody);
        //得到Request对象
        Request request = baseRequest.generateRequest(wrappedRequestBody);

        //得到请求任务
        rawCall = baseRequest.generateCall(request);
        // Covers a cancel() that ran before rawCall existed. The call is still enqueued, and
        // OkHttp then fails it, which onFailure ignores because the call is canceled.
        if (canceled) rawCall.cancel();//取消


        rawCall.enqueue(this);
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        // A canceled call produces no onFailure or onFinish; the callback only learns of it
        // through callback.cancel() in cancel().
        if (!call.isCanceled()) {
            sendFailResultCallback(FailureBean.create(-2));
        }
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            HttpResponse httpResponse = parseResponse(response);
            new String(httpResponse.body());

            // Runs on OkHttp's thread before any conversion; a null result means the response is
            // accepted.
            FailureBean failureBean = callback.illegal(baseRequest.getContext(), httpResponse);
            if (null == failureBean) {
                // Any exception thrown by convertSuccess, including a parse error, is reported as
                // failure code -3.
                try {
                    new String(httpResponse.body());
                    sendSuccessResultCallback(callback.convertSuccess(httpResponse));
                } catch (Exception e) {
                    e.printStackTrace();
                    sendFailResultCallback(FailureBean.create(-3));
                }
            } else {
                sendFailResultCallback(failureBean);
            }
        } else {
            // For a status outside 200–299 the body is never read; the response is closed and code
            // -1 is sent.
            response.close();
            sendFailResultCallback(FailureBean.create(-1));
        }
    }

    /**
     * Loads the entire body into memory, so callbacks work on a byte array rather than a stream.
     */
    private HttpResponse parseResponse(Response response) throws IOException {
        HttpResponse httpResponse;
        byte[] body = response.body().bytes();
        httpResponse = HttpResponse.success(body, response);

        return httpResponse;
    }

    /**
     * UI线程 --- 请求失败
     */
    private void sendFailResultCallback(FailureBean bean) {
        // onFailure, onFinish and finishSingleRequest run in this order within one posted task.
        OkHttpHelper.getInstance().getDelivery().post(() -> {
            callback.onFailure(bean);
            callback.onFinish();
            OkHttpHelper.getInstance().finishSingleRequest(callback);
        });
    }

    /**
     * UI线程 --- 请求成功
     */
    private void sendSuccessResultCallback(T t) {
        OkHttpHelper.getInstance().getDelivery().post(() -> {
            callback.onSuccess(t);
            callback.onFinish();
            OkHttpHelper.getInstance().finishSingleRequest(callback);
        });
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        callback.cancel();
        // A local copy keeps the null check and the cancel on the same reference if execute
        // assigns rawCall at the same moment.
        okhttp3.Call rawCall = this.rawCall;
        if (rawCall != null) rawCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

}
