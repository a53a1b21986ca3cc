/*
 * Two steps: doInIOThread produces the value handed to doInUIThread.
 */
package com.ximalaya.ting.android.car.carbusiness.async;

public interface IoResultTask<T> {
    T doInIOThread();

    void doInUIThread(T result);
}
