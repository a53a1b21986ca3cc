/*
 * Keeps a single module that collects child modules through attach and forwards lifecycle events
 * to them synchronously. Each public notifier calls, by reflection, a hook on this object in the
 * caller's thread: initialize maps to onInit(Context), notifyLowMemory to onLowMemory(),
 * notifyRelease to onRelease() and trimMemory to onTrimMemory(int). Only initialize logs timing.
 * The module's own init and release do nothing.
 */
package com.ximalaya.ting.android.car.carbusiness;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.carbusiness.params.ReflectionUtils;

public class BusinessModule extends BaseModule {

    private BusinessModule() {
    }

    private static String TAG = "BusinessModule";

    private static class Holder {
        static final BusinessModule INSTANCE = new BusinessModule();
    }

    public void attach(BaseModule module) {
        super.appendModule(module);
    }

    public static BusinessModule getInstance() {
        return Holder.INSTANCE;
    }

    public void initialize(Context context) {
        Log.w(TAG, "initialize start: " + System.currentTimeMillis());
        ReflectionUtils.invokeMethod(this, "onInit", new Class[]{Context.class}, new Object[]{context});
        Log.w(TAG, "initialize end: " + System.currentTimeMillis());
    }

    public void notifyLowMemory() {
        ReflectionUtils.invokeMethod(this, "onLowMemory", new Class[]{}, new Object[]{});
    }

    public void notifyRelease() {
        ReflectionUtils.invokeMethod(this, "onRelease", new Class[]{}, new Object[]{});
    }

    /**
     * Integer.TYPE is int.class, so the lookup finds an onTrimMemory declared with a primitive int
     * parameter, not Integer; level is boxed only to fit the argument array.
     */
    public void trimMemory(int level) {
        ReflectionUtils.invokeMethod(this, "onTrimMemory", new Class[]{Integer.TYPE}, new Object[]{level});
    }

    @Override
    public void release() {
    }

    @Override
    public void init(Context applicationContext) {

    }
}
