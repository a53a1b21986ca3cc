/*
 * Schedules work on the main thread through one shared Handler. Idle handlers go to the calling
 * thread's queue instead.
 */
package com.ximalaya.ting.android.car.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

public class ThreadUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addIdleHandler(MessageQueue.IdleHandler handler) {
        Looper.getMainLooper();
        // myQueue is the caller's queue, so call this from a thread with a Looper, normally the
        // main thread.
        Looper.myQueue().addIdleHandler(handler);
    }

    public static void removeIdleHandler(MessageQueue.IdleHandler handler) {
        Looper.getMainLooper();
        Looper.myQueue().removeIdleHandler(handler);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even on the main thread, so the runnable runs later and never inline.
        mainHandler.post(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void postDelayed(Runnable runnable, long l) {
        mainHandler.postDelayed(runnable, l);
    }
}
