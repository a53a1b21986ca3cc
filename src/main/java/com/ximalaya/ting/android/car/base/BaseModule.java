/*
 * Links modules into a singly linked chain through nextModule and runs each lifecycle step on one
 * module before forwarding it, from a finally block, to the next. A failure in one module
 * therefore does not stop the rest of the chain. The initialized flag limits the memory and
 * release handlers to modules that have been through init.
 */
package com.ximalaya.ting.android.car.base;

import android.content.Context;
import android.util.Log;

/**
 * Module基类
 */
public abstract class BaseModule implements ContextualModule {
    private static final String TAG = "BaseModule";

    private Context appContext = null;
    private BaseModule nextModule = null;
    private volatile boolean initialized = false;

    public Context getAppContext() {
        return appContext;
    }

    /**
     * 将模块追加到模块链的末尾
     * @param module 要追加的模块
     */
    protected void appendModule(BaseModule module) {
        if (module == null) {
            return;
        }

        // While the chain is walked, any module of the same class as the one being added stops the
        // append, so each class is linked at most once.
        if (getClass().getName().equals(module.getClass().getName())) {
            return;
        }

        if (module == this) {
            return;
        }

        // A module that already has successors is detached and its tail appended on its own, so
        // its chain is merged one node at a time under the same class check.
        BaseModule insertedNext = module.nextModule;
        if (insertedNext != null) {
            module.nextModule = null;
            appendModule(module);
            appendModule(insertedNext);
        }

        if (nextModule != null) {
            nextModule.appendModule(module);
        } else {
            nextModule = module;
        }
    }

    public void handleTrimMemory(int level) {

    }

    public void handleLowMemory() {

    }

    private void onInit(Context context) {
        if (context == null) {
            throw new RuntimeException(String.format(" init %s the context parameter cannot be null", getClass().getCanonicalName()));
        }
        // Only the application context is kept, so the module never holds on to an activity.
        appContext = context.getApplicationContext();
        try {
            if (!initialized) {
                Log.d(TAG, getClass().getSimpleName() + " init");
                init(context);
            }
        } catch (Exception e) {
            Log.d(TAG, getClass().getSimpleName() + " init " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Set even when init threw, so a failed module is not retried and still counts as
            // initialized for the memory and release handlers.
            initialized = true;
            if (nextModule != null) {
                nextModule.onInit(context);
            }
        }
    }

    private void onTrimMemory(int level) {
        try {
            if (initialized) {
                handleTrimMemory(level);
            }
        } finally {
            if (nextModule != null) {
                nextModule.onTrimMemory(level);
            }
        }
    }

    private void onLowMemory() {
        try {
            if (initialized) {
                handleLowMemory();
            }
        } finally {
            if (nextModule != null) {
                nextModule.onLowMemory();
            }
        }
    }

    private void onRelease() {
        try {
            if (initialized) {
                Log.d(TAG, getClass().getSimpleName() + " release");
                release();
            }
        } catch (Exception e) {
            Log.d(TAG, getClass().getSimpleName() + " release " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Cleared even when release threw, so a later onInit runs init again.
            initialized = false;
            if (nextModule != null) {
                nextModule.onRelease();
            }
        }
    }
}
