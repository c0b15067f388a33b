// Stand-in for LoggingInterceptor, com.ihsanbal.logging (not served by any registry): only the members this project calls.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each call, when loggable, at the given android.util.Log priority under the request and response tags. */
public class LoggingInterceptor implements Interceptor {
    private final Builder mBuilder;

    private LoggingInterceptor(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!mBuilder.mLoggable) return chain.proceed(request);
        Log.println(mBuilder.mPriority, mBuilder.mRequestTag, request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long millis = (System.nanoTime() - start) / 1000000;
        Log.println(mBuilder.mPriority, mBuilder.mResponseTag,
                response.code() + " " + response.message() + " " + request.url() + " (" + millis + " ms)");
        return response;
    }

    public static class Builder {
        private boolean mLoggable;
        private int mPriority = Log.INFO;
        private String mRequestTag = "Request";
        private String mResponseTag = "Response";

        public Builder loggable(boolean loggable) {
            mLoggable = loggable;
            return this;
        }

        /**
         * The level is ignored here, so every call is logged as the same two lines; in the library
         * the level decides how much of each call is logged.
         */
        public Builder setLevel(Level level) {
            return this;
        }

        public Builder log(int priority) {
            mPriority = priority;
            return this;
        }

        public Builder request(String tag) {
            mRequestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            mResponseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
