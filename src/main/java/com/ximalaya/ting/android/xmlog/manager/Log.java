package com.ximalaya.ting.android.xmlog.manager;

/**
 * The logger's own diagnostics, to the platform log.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
