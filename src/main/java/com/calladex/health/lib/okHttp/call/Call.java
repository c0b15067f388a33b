/*
 * Contract for a request task that is executed once with a callback and can be canceled.
 */
package com.calladex.health.lib.okHttp.call;

import com.calladex.health.lib.okHttp.callback.AbsCallback;
import com.calladex.health.lib.okHttp.request.BaseRequest;

public interface Call<T> {

    void execute(AbsCallback<T> callback);

    void cancel(); // 中断请求

    boolean isExecuted();

    boolean isCanceled();

    BaseRequest getBaseRequest();

}
