package com.ximalaya.ting.android.xmtrace.network;

import android.content.Context;

/**
 * The application context the tracing was started with (TraceConfig.init).
 */
public class AppContextHolder {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }
}
