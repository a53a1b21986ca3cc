package com.ximalaya.ting.android.xmtrace.network;

import android.util.Log;

/**
 * The tracing's own diagnostics, to the platform log under "XmTrace/<tag>".
 */
public class NetLog {

    private static final String PREFIX = "XmTrace/";

    public static void log(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
