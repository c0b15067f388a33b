/*
 * Turns the collected fields into a GET request and runs it straight away with the given callback.
 */
package com.calladex.health.lib.okHttp.builder;

import android.content.Context;

import com.calladex.health.lib.okHttp.callback.AbsCallback;
import com.calladex.health.lib.okHttp.request.GetRequest;

/**
 * Get请求的方式
 * get请求的业务需求实现
 * 构造Request对象的参数
 */

public class GetBuilder extends BaseBuilder<GetBuilder>{

    private Context context;

    public GetBuilder(Context context){
        this.context = context;
    }

    @Override
    public void build(AbsCallback callback) {
        // build sends the request immediately. Calling it again sends it again.
        new GetRequest(context, url, tag, singleRequest, params, headers).execute(callback);
    }

}
