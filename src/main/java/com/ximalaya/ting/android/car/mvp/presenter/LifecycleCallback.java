/*
 * Declares two no-argument callbacks, onCreate and onDestroy, with no behaviour.
 */
package com.ximalaya.ting.android.car.mvp.presenter;

public interface LifecycleCallback {
    void onCreate();
    void onDestroy();
}
