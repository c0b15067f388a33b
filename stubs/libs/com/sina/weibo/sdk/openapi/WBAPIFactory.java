// Stand-in for the Weibo SDK, com.sina.weibo.sdk (the served 11.11.1 does not take these calls): only the members this project calls.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;

public class WBAPIFactory {
    /** The context is the activity that shares and receives the result. */
    public static IWBAPI createWBAPI(Context context) {
        return new ShareApi((Activity) context);
    }

    /**
     * Hands a post on as a send intent: to the Weibo app when installed, else to the system's share
     * chooser. A result with data counts as shared, none as cancelled.
     */
    private static class ShareApi implements IWBAPI {
        private static final String WEIBO_PACKAGE = "com.sina.weibo";
        private static final int REQUEST_SHARE = 0x5742;
        private final Activity mActivity;

        ShareApi(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
            StringBuilder text = new StringBuilder();
            if (message.mediaObject != null) {
                for (String part : new String[]{message.mediaObject.title, message.mediaObject.description,
                        message.mediaObject.actionUrl}) {
                    if (part != null && !part.isEmpty()) text.append(part).append('\n');
                }
                if (text.length() == 0 && message.mediaObject.defaultText != null) text.append(message.mediaObject.defaultText);
            }
            if (text.length() > 0) send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
            Uri image = message.imageObject == null || message.imageObject.imagePath == null ? null : imageUri(message.imageObject.imagePath);
            if (image != null) {
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            send.setPackage(WEIBO_PACKAGE);
            if (send.resolveActivity(mActivity.getPackageManager()) == null) {
                send = Intent.createChooser(send.setPackage(null), "Weibo");
            }
            mActivity.startActivityForResult(send, REQUEST_SHARE);
        }

        /** A content URI for the file from the app's own FileProvider, or null if it has none. */
        private Uri imageUri(String path) {
            try {
                ProviderInfo[] providers = mActivity.getPackageManager()
                        .getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PROVIDERS).providers;
                if (providers == null) return null;
                for (ProviderInfo provider : providers) {
                    if (FileProvider.class.getName().equals(provider.name)) {
                        return FileProvider.getUriForFile(mActivity, provider.authority, new File(path));
                    }
                }
            } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
                return null;
            }
            return null;
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null) callback.onCancel();
            else callback.onComplete();
        }
    }
}
