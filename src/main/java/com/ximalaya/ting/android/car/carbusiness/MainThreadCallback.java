/*
 * Delivers a success result to a ResponseCallback on the main thread. postSuccess wraps the
 * callback and data in this Runnable and posts it to one Handler bound to the main Looper, and run
 * then calls onSuccess(data) there.
 */
package com.ximalaya.ting.android.car.carbusiness;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ResponseCallback;

public class MainThreadCallback implements Runnable{
    private ResponseCallback callback;
    private Object data;
    /**
     * Created once, at class initialization, and shared by every post.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadCallback(ResponseCallback callback, Object data) {
        this.data = data;
        this.callback = callback;
    }

    public static void postSuccess(ResponseCallback callback, Object data) {
        handler.post(new MainThreadCallback(callback, data));
    }

    @Override
    public void run() {
        callback.onSuccess(data);
    }
}
