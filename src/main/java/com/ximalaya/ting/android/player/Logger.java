package com.ximalaya.ting.android.player;

import android.util.Log;

/**
 * The playback engine's log, written only while XMediaPlayerConstants.isDebugPlayer is on.
 */
public class Logger {

    public static void log(String message) {
        if (XMediaPlayerConstants.isDebugPlayer) {
            Log.d("XmPlayer", message);
        }
    }
}
