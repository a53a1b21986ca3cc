package com.ximalaya.ting.android.player.cdn;

import android.util.Log;

/**
 * Error statistics of the content delivery; recorded in the log.
 */
public class CdnUtil {

    public static void statToXDCSError(String module, String message) {
        Log.w("CdnUtil", module + ": " + message);
    }
}
