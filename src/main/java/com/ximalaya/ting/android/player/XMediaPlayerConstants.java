package com.ximalaya.ting.android.player;

/**
 * Switches of the playback engine.
 */
public class XMediaPlayerConstants {
    public static boolean isDebug = false;
    /** Player-level log output (Logger). */
    public static boolean isDebugPlayer = false;
}
