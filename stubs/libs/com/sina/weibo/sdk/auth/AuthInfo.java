// Stand-in for the Weibo SDK, com.sina.weibo.sdk (the served 11.11.1 does not take these calls): only the members this project calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's Weibo key, redirect address and permission scope. */
public class AuthInfo {
    private final String mAppKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
