/*
 * Runs Gson conversion on the shared pool of AsyncTaskCompat and hands the outcome to the callback
 * on the main thread. A successful conversion goes to postResult, and any exception thrown while
 * converting goes to postException.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson off the main thread; results are posted back to the main thread.
 */
public class AsyncGson<T> {

    public interface IResult<R> {
        void postResult(R result);

        void postException(Exception e);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * For each call exactly one of the two callback methods runs, so callback may touch views. A
     * new Gson is built for each call.
     */
    public <R> void fromJson(final String json, final Type type, final IResult<R> callback) {
        AsyncTaskCompat.execute(() -> {
            try {
                final R result = new Gson().fromJson(json, type);
                MAIN.post(() -> callback.postResult(result));
            } catch (final Exception e) {
                MAIN.post(() -> callback.postException(e));
            }
        });
    }

    /**
     * The object is read on a pool thread, so the caller should not change it until the callback
     * arrives.
     */
    public void serialize(final Object object, final IResult<String> callback) {
        AsyncTaskCompat.execute(() -> {
            try {
                final String json = new Gson().toJson(object);
                MAIN.post(() -> callback.postResult(json));
            } catch (final Exception e) {
                MAIN.post(() -> callback.postException(e));
            }
        });
    }
}
