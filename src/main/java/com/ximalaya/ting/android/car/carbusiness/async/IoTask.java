/*
 * Background-only work for AsyncExecutor.execute, producing no result.
 */
package com.ximalaya.ting.android.car.carbusiness.async;

public interface IoTask {
    void doInIOThread();
}
