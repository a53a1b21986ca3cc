package com.ximalaya.ting.android.xmutil;

import android.util.Log;

/**
 * Debug log of the utility libraries; quiet unless debug logging is on.
 */
public class ConfigCenter {

    public static boolean debug = false;

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
