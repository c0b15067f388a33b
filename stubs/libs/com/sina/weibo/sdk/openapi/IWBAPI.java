// Stand-in for the Weibo SDK, com.sina.weibo.sdk (the served 11.11.1 does not take these calls): only the members this project calls.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    /** Starts the share; its result comes back to the activity's onActivityResult. */
    void shareMessage(WeiboMultiMessage message, boolean clientOnly);

    /** Reports the result delivered to onActivityResult to the callback. */
    void doResultIntent(Intent data, WbShareCallback callback);
}
