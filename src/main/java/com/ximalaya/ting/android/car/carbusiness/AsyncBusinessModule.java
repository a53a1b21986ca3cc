/*
 * Keeps a single module that collects child modules through attach and runs their setup away from
 * the calling thread. initAsync hands a task to AsyncTaskCompat and returns at once; the task
 * calls, by reflection, a method named onInit that takes a Context on this object, and logs start
 * time, thread id and end time around it. The module's own init and release do nothing.
 */
package com.ximalaya.ting.android.car.carbusiness;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.carbusiness.params.ReflectionUtils;
import com.ximalaya.ting.android.opensdk.util.AsyncTaskCompat;

public class AsyncBusinessModule extends BaseModule {

    private AsyncBusinessModule() {
    }

    private static String TAG = "AsyncBusinessModule";

    /**
     * Holder is a class-loading guard: INSTANCE is built only when getInstance first touches
     * Holder, and Java class initialization builds it exactly once.
     */
    private static class Holder {
        static final AsyncBusinessModule INSTANCE = new AsyncBusinessModule();
    }

    public void attach(BaseModule module) {
        super.appendModule(module);
    }

    public static AsyncBusinessModule getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Invokes "onInit" reflectively on a background thread.
     */
    public void initAsync(Context context) {
        // The lambda captures context, and onInit finishes later on a worker thread, so callers
        // must not assume the attached modules are set up when initAsync returns.
        AsyncTaskCompat.execute(() -> {
            Log.w(TAG, "MyAsyncTask start: " + System.currentTimeMillis());
            Log.w(TAG, "MyAsyncTask thread: " + Thread.currentThread().getId());
            ReflectionUtils.invokeMethod(AsyncBusinessModule.this, "onInit", new Class[]{Context.class}, new Object[]{context});
            Log.w(TAG, "MyAsyncTask end: " + System.currentTimeMillis());
        });
    }

    @Override
    public void release() {
    }

    @Override
    public void init(Context applicationContext) {

    }
}
