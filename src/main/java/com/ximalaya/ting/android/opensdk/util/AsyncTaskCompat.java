package com.ximalaya.ting.android.opensdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    @SafeVarargs
    public final AsyncTaskCompat<Params, Progress, Result> execute(final Params... params) {
        EXECUTOR.execute(() -> {
            final Result result = doInBackground(params);
            MAIN.post(() -> onPostExecute(result));
        });
        return this;
    }
}
