/*
 * Returns the buffered body decoded with the platform default charset, closes the raw response,
 * and accepts every response without screening.
 */
package com.calladex.health.lib.okHttp.callback;

import android.content.Context;

import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.HttpResponse;

public abstract class StringCallback extends AbsCallback<String> {


    @Override
    public String convertSuccess(HttpResponse httpResponse) throws Exception {
        byte[] bytes = httpResponse.body();
        httpResponse.raw().close();
        return new String(bytes);
    }

    @Override
    public FailureBean illegal(Context context, HttpResponse httpResponse) {
        return null;
    }
}
