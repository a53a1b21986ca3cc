/*
 * Moves ResponseCallback calls onto the Android main thread, so worker threads can report results
 * directly. Each success or error is wrapped in a CallbackTask and posted to the main looper.
 */
package com.ximalaya.ting.android.car.http;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;

import java.util.concurrent.Executor;

/**
 * 回调调度者，负责将回调方法调用到主线程
 */
public class CallbackDispatcher {
    /**
     * kind selects the call: 0 runs onSuccess with result, 1 runs onError with error, and any
     * other value runs nothing. A null callback throws when the task runs, on the main thread.
     */
    private class CallbackTask<T> implements Runnable {
        /**
         * 0：成功
         * 1：失败
         */
        private int kind;
        private ErrorResponse error;
        private T result;
        private ResponseCallback<T> callback;

        public CallbackTask(int kind, T result, ResponseCallback<T> callback) {
            this.kind = kind;
            this.callback = callback;
            this.result = result;
        }

        public CallbackTask(int kind, ErrorResponse error, T result, ResponseCallback<T> callback) {
            this.kind = kind;
            this.error = error;
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            switch (kind) {
                case 0:
                    callback.onSuccess(this.result);
                    break;
                case 1:
                    callback.onError(this.error);
                    break;
            }
        }
    }

    /**
     * Each command goes through a new Handler bound to the main looper. Tasks therefore run after
     * messages already queued there, even when dispatched from the main thread itself.
     */
    private final Executor mainThreadExecutor = new Executor() {

        @Override

        public void execute(Runnable command) {

            new Handler(Looper.getMainLooper()).post(command);

        }
    };


    public CallbackDispatcher(Handler mainThreadHandler) {

    }

    public <T> void dispatchSuccess(ResponseCallback<T> callback, T result) {
        mainThreadExecutor.execute(new CallbackTask<T>(0, result, callback));
    }

    /**
     * 调度操作失败
     *
     * @param error    错误
     * @param callback 回调callback
     */
    public <T> void dispatchError(ErrorResponse error, ResponseCallback<T> callback) {
        // Error tasks carry a null result.
        mainThreadExecutor.execute(new CallbackTask<T>(1, error, null, callback));
    }
}
