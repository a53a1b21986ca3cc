/*
 * Small helpers for moving work between threads. runOnUiThread posts a UiTask to the main Looper.
 * executeWithResult runs doInIOThread in an AsyncTaskCompat background step and passes its return
 * value to doInUIThread in onPostExecute. execute runs an IoTask's background work with no result.
 */
package com.ximalaya.ting.android.car.carbusiness.async;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.util.AsyncTaskCompat;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class AsyncExecutor {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(final UiTask task){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public static <T> void executeWithResult(final IoResultTask<T> task){
        new AsyncTaskCompat<Void, Void, T>(){
            // The task is reached through this reference in each step rather than directly.
            Reference<IoResultTask<T>> taskRef = new SoftReference<IoResultTask<T>>(task);
            @Override
            protected T doInBackground(Void... params) {
                // When the reference yields null, the background step returns null without calling
                // the task.
                return taskRef.get() != null ? taskRef.get().doInIOThread() : null;
            }

            @Override
            protected void onPostExecute(T result) {
                // doInUIThread runs only if the reference still yields the task, so a missing task
                // ends the flow silently.
                if (taskRef.get() != null) {
                    taskRef.get().doInUIThread(result);
                }
            }
        }.execute();
    }

    public static void execute(final IoTask task) {
        new AsyncTaskCompat<Void, Void, Void>(){
            Reference<IoTask> taskRef = new SoftReference<IoTask>(task);
            @Override
            protected Void doInBackground(Void... params) {
                taskRef.get().doInIOThread();
                return null;
            }
        }.execute();
    }
}
