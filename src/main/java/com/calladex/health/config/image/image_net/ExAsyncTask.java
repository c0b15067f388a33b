/*
 * Runs doInBackground on a fixed pool of three threads shared by every task, then posts the result
 * to the main looper. There onPostExecute runs only if cancel was not called before the post ran.
 * Because the pool is static, a fourth concurrent task waits in the pool's queue.
 */
package com.calladex.health.config.image.image_net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A background task in the AsyncTask manner: doInBackground runs on a shared pool, onPostExecute
 * on the main thread, unless the task was cancelled first.
 */
public abstract class ExAsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private Future<?> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final ExAsyncTask<Params, Progress, Result> execute(final Params... params) {
        future = EXECUTOR.submit(() -> {
            final Result result = doInBackground(params);
            HANDLER.post(() -> {
                // Checked on the main thread at delivery time, so a cancel that arrives after
                // doInBackground has finished still suppresses onPostExecute.
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Before execute, future is null, so this returns false, yet cancelled is still set to
        // true.
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
