/*
 * Adds a loading dialog, failure toasts, JSON error screening and reflection-based parsing on top
 * of AbsCallback. onStart shows the dialog when a context was given and showLoading() is true, and
 * onFailure, onFinish and cancel dismiss it. illegal turns a body whose code is "00001" into -4
 * after calling tokenInvalid, and a body whose status is "0" into -5 with its msg. convertSuccess
 * reads T from the runtime class's generic superclass, so that class must directly extend
 * CommonCallback with a concrete type argument. Otherwise the cast throws, and BaseCall reports
 * code -3.
 */
package com.calladex.health.lib.okHttp.callback;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.HttpResponse;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.LoadingDialog;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class CommonCallback<T> extends AbsCallback<T> {


    public String TAG = "CommonCallback";


    //context主要获取上下文，显示网络加载的dialog，toast的失败信息的显示
    private Context context;

    /**
     * Created on the first onStart and reused on later ones; a non-empty msg replaces the text of
     * the existing dialog.
     */
    private LoadingDialog loading;
    private String msg;

    public CommonCallback() {
        super();
    }

    public CommonCallback(Context context) {
        super();
        this.context = context;
    }

    public CommonCallback(Context context, String msg) {
        super();
        this.context = context;
        this.msg = msg;

    }


    /*
    * 是否显示加载dialog，默认true
    * */
    protected boolean showLoading() {
        return true;
    }

    /*
    * 是否显示失败toast提示,默认true
    * */
    protected boolean showFailtureToast() {
        return true;
    }


    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "commonCallback onStart...");
        // Without a context, or with showLoading() overridden to false, no dialog is shown.
        if (null != context && showLoading()) {
            if (null == loading) {
                if (!TextUtils.isEmpty(msg)) {
                    loading = new LoadingDialog(context, msg);
                } else {
                    loading = new LoadingDialog(context);
                }
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    loading.setMessage(msg);
                }
            }
            // Exceptions from showing the dialog are printed and ignored, so the request
            // continues.
            try {
                if (!loading.isShowing())
                    loading.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish() {
        LogUtil.i(TAG, "commonCallback onFinish...");
        super.onFinish();
        dismissDialog();
    }

    @Override
    public void onFailure(FailureBean failureBean) {
        super.onFailure(failureBean);
        LogUtil.i(TAG, "commonCallback onFailure..." + failureBean.getMsg());
        dismissDialog();
        if (showFailtureToast()) {
            ToastUtil.show(failureBean.getMsg());
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        LogUtil.i(TAG, "commonCallback cancel...");
        dismissDialog();
    }

    private void dismissDialog() {
        LoadingDialog loading = this.loading;
        if (null != loading) {
            try {
                loading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the context means a later onStart on this instance shows no dialog.
            context = null;
        }
    }


    @Override
    public void onSuccess(T data) {
        LogUtil.i(TAG, "commonCallback onSuccess...");

    }

    @Override
    public FailureBean illegal(Context context, HttpResponse httpResponse) {
        try {
            String result = new String(httpResponse.body());
            // Empty, "[]" and "{}" bodies are not screened and go on to convertSuccess.
            if (TextUtils.isEmpty(result) || TextUtils.equals(result, "[]") || TextUtils.equals(result, "{}")) {
                FailureBean.create(-7);
                return null;
            }
            // A body that is not a JSON object, such as "[1]" or plain text, throws here; the
            // empty catch then returns null, so the body is accepted.
            JSONObject json = new JSONObject(result);
            // Matches only when the string form of code is exactly "00001"; a numeric 1 reads as
            // "1" and does not match.
            if (json.has("code") && "00001".equals(json.getString("code"))) {
                OkHttpHelper.getInstance().tokenInvalid(context);
                return FailureBean.create(-4); //token 过期
            }
            if (json.has("status") && "0".equals(json.getString("status"))) {
                // A missing or empty msg is passed as null to FailureBean.create.
                String msg = null;
                if (json.has("msg")) {
                    msg = json.getString("msg");
                    if (TextUtils.isEmpty(msg)) msg = null;
                }
                return FailureBean.create(-5, msg);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public T convertSuccess(HttpResponse httpResponse) throws Exception {
        //1.T中包含的类型
        Type genType = getClass().getGenericSuperclass();
        // For new CommonCallback<User>(ctx){...} this yields User.class; for
        // CommonCallback<List<User>> it yields the parameterized List type, which Gson can still
        // parse.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        String result = new String(httpResponse.body());
        httpResponse.raw().close();

        /**
         * 2.T不同类型，处理方法不同
         */
        if (type == String.class) {
            return (T) result;
        } else {

            return new Gson().fromJson(result, type);
        }
    }
}
