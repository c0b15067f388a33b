/*
 * Base class for a prioritized background task. The constructor wraps the subclass's o() in a
 * Callable (d) and a FutureTask (c_2). When that future completes, done() sends the result to a
 * main-looper Handler. The Handler calls onPostExecute on the UI thread and sets the state R to
 * b.ac. Nothing here starts T; the caller has to run it or submit it to an executor.
 */
package com.sina.weibo.sdk.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 自定义封装的后台任务类，与AsyncTask类似。
 */
public abstract class c<Params, Progress, Result> {

    // 在后台线程中执行的方法
    final d<Params, Result> S;
    public final FutureTask<Result> T;

    private abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
        int priority;

        public c_2(d d1) {
            super(d1);
            // Priority is copied once, so later changes to d.priority do not change the ordering.
            priority = d1.priority;
        }
    }

    private abstract static class d<Params, Result> implements Callable<Result> {
        // 参数
        Params[] ae;
        int priority = 10;

        private d() {
        }
    }

    /*
     * 用来保存task及其结果数据的内部类
     */
    private static final class a<Data> {
        final c Y;
        final Data[] Z;

        a(final c c1, final Data... os) {
            this.Y = c1;
            this.Z = os;
        }
    }

    // 内部Handler对象，负责将结果转交给UI线程执行
    Handler y = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            a obj = (a) message.obj;

            if (message.what == 1) {
                // Z[0] is the single result packed into the message by done().
                obj.Y.onPostExecute(obj.Z[0]);
                obj.Y.R = b.ac;
                // Drops the reference to the task and its result once the result has been
                // delivered.
                message.obj = null;
            }

        }
    };

    // 构造函数
    public c() {
        S = new d<Params, Result>() {
            @Override
            public final Result call() {
                // The worker thread takes priority U (default 5) before o() runs.
                android.os.Process.setThreadPriority(U);
                // 调用子类实现的方法进行后台处理
                return o();
            }
        };
        T = new c_2(S) {
            @Override
            protected final void done() {
                Result result = null;
                try {
                    // Any failure, interrupt or cancellation is swallowed, so onPostExecute still
                    // runs but receives null.
                    result = get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                } catch (CancellationException e) {
                } finally {
                    y.sendMessage(y.obtainMessage(1, new a<Result>(
                            c.this, result)));
                }
            }

            @Override
            public int compareTo(Object another) {
                if (another == null)
                    return 1;
                if (!(another instanceof c.c_2)) {
                    return 1;
                }
                // Returns other minus this, so higher priority sorts first: 10 against 5 gives -5,
                // so this task ranks earlier. A null or non-c_2 argument returns 1.
                return -(priority - ((c_2) another).priority);
            }
        };
    }

    // 用来标识任务的状态
    public static final class b {
        // 任务等待执行。刚创建task时，默认状态即为该值
        public static final int aa = 1;
        // 任务执行中
        public static final int ab = 2;
        // 任务执行结束，结果已交给onPostExecute()
        public static final int ac = 3;
        private static final int[] ad = new int[]{1, 2, 3};

        public static int[] p() {
            // Returns a copy, so callers cannot change the stored state values.
            return (int[]) ad.clone();
        }

        protected b() {
        }
    }

    /**
     * 后台线程执行的方法
     * 
     * @return result of this task
     */
    protected abstract Result o();

    /**
     * 在后台线程执行完后，返回UI线程时的回调方法
     * 
     * @param o
     *            o()在结束时的返回值
     */
    protected void onPostExecute(Result o) {

    }

    // 参数
    Params[] V;

    // 状态，默认为b.aa
    volatile int R = b.aa;

    // 后台线程的优先级
    int U = 5;
}
