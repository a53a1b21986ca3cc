package com.ximalaya.ting.android.opensdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * An AsyncTask on a shared thread pool, so a task that blocks holds up no other task:
 * doInBackground runs on the pool and onPostExecute on the main thread.
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> {

    public static final String TAG = "MyAsyncTask";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    private volatile boolean cancelled;
    private Future<?> future;

    @SafeVarargs
    public final synchronized AsyncTaskCompat<Params, Progress, Result> execute(final Params... params) {
        future = EXECUTOR.submit(() -> {
            final Result result;
            try {
                result = doInBackground(params);
            } catch (final RuntimeException e) {
                MAIN.post(() -> {
                    throw e;
                });
                return;
            }
            MAIN.post(() -> {
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        });
        return this;
    }

    /**
     * A cancelled task never reaches onPostExecute.
     */
    public final synchronized boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }
}
