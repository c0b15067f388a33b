// Stand-in for the QQ open SDK, com.tencent.tauth / com.tencent.connect (not served by any registry): only the members this project calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands a share on to the QQ app as a plain send intent, answered in the caller's onActivityResult.
 * Without the QQ app the listener gets an error at once.
 */
public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final Context mContext;
    private final String mAuthority;

    private Tencent(Context context, String authority) {
        mContext = context;
        mAuthority = authority;
    }

    /**
     * The appId is ignored in this stub, unlike the QQ open SDK, which identifies the app to QQ by
     * it; only the application context and the FileProvider authority are kept.
     */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(context.getApplicationContext(), authority);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, Constants.REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, Constants.REQUEST_QZONE_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, Constants.REQUEST_QZONE_SHARE);
    }

    /** Reports the QQ app's answer to the listener; false if the request code is not a share's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_QQ_SHARE && requestCode != Constants.REQUEST_QZONE_SHARE) return false;
        if (listener == null) return true;
        // onComplete gets an empty JSON object here whatever QQ returned, unlike the SDK, which
        // passes on the reply parsed from the returned data.
        if (resultCode == Activity.RESULT_OK) listener.onComplete(new JSONObject());
        else listener.onCancel();
        return true;
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        List<String> images = new ArrayList<>();
        Object image = params.get(QQShare.SHARE_TO_QQ_IMAGE_URL);
        if (image instanceof String) images.add((String) image);
        if (image instanceof List) for (Object o : (List<?>) image) images.add(String.valueOf(o));
        if (params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL) != null) images.add(params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL));
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{QQShare.SHARE_TO_QQ_TITLE, QQShare.SHARE_TO_QQ_SUMMARY, QQShare.SHARE_TO_QQ_TARGET_URL}) {
            if (params.getString(key) != null) text.append(params.getString(key)).append('\n');
        }
        intent.setType("text/plain");
        for (String path : images) {
            if (path.startsWith("/")) {
                try {
                    Uri uri = FileProvider.getUriForFile(mContext, mAuthority, new File(path));
                    intent.putExtra(Intent.EXTRA_STREAM, uri).setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (IllegalArgumentException e) {
                    listener.onError(new UiError(-1, "cannot share this file", path));
                    return;
                }
            } else {
                text.append(path).append('\n');
            }
        }
        if (text.length() > 0) intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        activity.startActivityForResult(intent, requestCode);
    }
}
