package com.ximalaya.ting.android.xmtrace.network;

import android.util.Log;

import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.TraceParams;

/**
 * The tracing's own diagnostics, to the platform log under "XmTrace/<tag>", from the log level
 * the tracing was started with (an android.util.Log priority) up.
 */
public class NetLog {

    private static final String PREFIX = "XmTrace/";

    public static void log(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logError(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        TraceParams params = TraceConfig.getInstance().getParams();
        if (params == null || priority >= params.getLogLevel()) {
            Log.println(priority, PREFIX + tag, String.valueOf(msg));
        }
    }
}
