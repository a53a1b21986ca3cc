/*
 * Callback interface with a single no-argument method, onReady, that returns nothing.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

public interface HistoryReadyListener {
    void onReady();
}
