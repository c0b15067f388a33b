package com.calladex.health.lib.utils.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calladex.health.lib.utils.LogUtil;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls the WeChat web API for WXEntryActivity.
 */
public class NetworkUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Gets url off the main thread and hands the answer to handler as a message of that what,
     * with the body under "result"; a failed call sends nothing.
     */
    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    Message msg = Message.obtain(handler, what);
                    Bundle data = new Bundle();
                    data.putString("result", response.body() == null ? "" : response.body().string());
                    msg.setData(data);
                    msg.sendToTarget();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }).start();
    }
}
