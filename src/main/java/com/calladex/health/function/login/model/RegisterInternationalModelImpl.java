/*
 * Sends the registration requests as POSTs built with OkHttpHelper. Each call sets a request tag,
 * marks the request as singleRequest, picks the endpoint path, adds form fields and passes the
 * callback to build, which sends the request. Results come back only through that callback. The
 * profile upload adds the avatar file only when one is present on disk.
 */
package com.calladex.health.function.login.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;

import java.io.File;

public class RegisterInternationalModelImpl implements RegisterInternationalContract.Model {

    /**
     * The caller may already have put the country code in front of mPhone; the code is also sent
     * on its own as area_code.
     */
    @Override public void createUserAccount(Context context, String tag, String mPhone, String areaCode, String passWord, CommonCallback<RegisterLogin> callback) {
        OkHttpHelper.post(context)
                .tag(tag)
                .host("Health2Register/register")
                .singleRequest(true)
                .addParams("phone", mPhone)
                .addParams("password", passWord)
                .addParams("area_code", areaCode)
                .build(callback);
    }

    @Override public void checkNameIsValidate(Context context, String tag, String uname, CommonCallback<NormalBean> callback) {
        OkHttpHelper.post(context)
                .tag(this)
                .host("Health2User/checkUname")
                .tag(tag)
                .singleRequest(true)
                .addParams("uname", uname)
                .addParams("master", "1")
                .build(callback);
    }

    @Override public void uploadUserInfo(Context context, String tag, String uname, String birthday, String height, String sex, File file, CommonCallback<NormalBean> callback) {
        PostBuilder postBuilder = OkHttpHelper.post(context);
        postBuilder.tag(tag)
                .singleRequest(true)
                .host("Health2User/perfectInfo")
                .addParams("uname", uname)
                .addParams("birthday", birthday)
                .addParams("height", height)
                .addParams("sex", sex);
        // With no picked photo, or a path that no longer exists, the profile is sent without a
        // file.
        if (file != null && file.exists()) postBuilder.params("FILES", file);
        postBuilder.build(callback);
    }

}
