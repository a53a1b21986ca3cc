/*
 * The unit of work that AsyncExecutor.runOnUiThread posts to the main Looper.
 */
package com.ximalaya.ting.android.car.carbusiness.async;

/**
 * 在UI线程（主线程）中执行的操作
 */
public interface UiTask {
    void run();
}
