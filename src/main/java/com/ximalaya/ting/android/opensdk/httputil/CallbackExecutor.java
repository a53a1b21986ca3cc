/*
 * Delivers a request's outcome to a ResponseCallback. postSuccess and postError each wrap the
 * value in a DeliverTask and hand it to the main-looper executor, and the task's run calls
 * onSuccess or onError according to its type code. Both post methods return as soon as the task is
 * queued.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;

import java.util.concurrent.Executor;

public class CallbackExecutor {

    /**
     * Every delivery is posted to the main looper, so callbacks run on the UI thread and never
     * inside postSuccess or postError itself.
     */
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
        	// A new Handler is made for every call. It is bound to the main looper, not the
        	// caller's thread, so posting also works from background threads that have no looper.
        	Handler handler = new Handler(Looper.getMainLooper());
            handler.post(command);
        }
    };
    
    public CallbackExecutor(Handler handler){
    	
    }

    public <T> void postSuccess(ResponseCallback<T> callback, T success) {
        mainThreadExecutor.execute(new DeliverTask<T>(DeliverTask.TYPE_SUCCESS, success, callback));
    }

    /**
     * The error form passes null as the result, so only the error field matters to onError.
     */
    public <T> void postError(ErrorResponse error , ResponseCallback<T> callback) {
        mainThreadExecutor.execute(new DeliverTask<T>(DeliverTask.TYPE_ERROR , error , null , callback));
    }

    /**
     * Holds one pending delivery: a type code, the callback, and either a result or an error.
     */
    private class DeliverTask<T> implements Runnable{
        
        public static final int TYPE_SUCCESS = 0;
        public static final int TYPE_ERROR = 1;
        
        private ResponseCallback<T> callback;
        private ErrorResponse error;
        private T result;
        
        private int type;
        
        public DeliverTask(int type, T result, ResponseCallback<T> callback){
            this.type = type;
            this.callback = callback;
            this.result = result;
        }

        public DeliverTask(int type , ErrorResponse error , T result, ResponseCallback<T> callback){
            this.type = type;
            this.error = error;
            this.callback = callback;
            this.result = result;
        }
        
        @Override
        public void run() {
            // A type other than the two codes runs no callback. A null callback throws here, on
            // the main thread, not in the caller of postSuccess or postError.
            if(type == TYPE_SUCCESS)
                callback.onSuccess(result);
            else if(type == TYPE_ERROR) {
                callback.onError(error);
            }
        }
    }
}
