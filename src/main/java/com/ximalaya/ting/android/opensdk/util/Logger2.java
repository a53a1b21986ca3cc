/*
 * Thin wrappers over android.util.Log. Info and exception logs use the fixed tag, and error and
 * debug logs use the caller's tag. getTraceInfo names the site that called it.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.util.Log;

/**
 * The SDK's logger.
 */
public class Logger2 {

    private static final String TAG = "OpenSdk";

    public static void log(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    /**
     * Where its caller stands, as "Class.method(File:line)".
     */
    public static String getTraceInfo() {
        // Index 0 is getTraceInfo itself, so index 1 is its caller. A shorter stack gives "".
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 1 ? stack[1].toString() : "";
    }
}
