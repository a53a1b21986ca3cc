package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings, kept in its own preferences.
 */
public class PlayerServiceHelper {
    private static final float DUCKING_VOLUME = 0.3f;
    private static volatile PlayerServiceHelper instance;
    private final SharedPreferences preferences;

    private PlayerServiceHelper(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("xm_player_settings", Context.MODE_PRIVATE);
    }

    public static PlayerServiceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerServiceHelper.class) {
                if (instance == null) {
                    instance = new PlayerServiceHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Whether a track starts again where it was left.
     */
    public void setBreakpointResume(boolean enable) {
        preferences.edit().putBoolean("breakpoint_resume", enable).apply();
    }

    public boolean isBreakpointResume() {
        return preferences.getBoolean("breakpoint_resume", true);
    }

    /**
     * The volume the sound drops to while another sound has the focus.
     */
    public float getDuckingVolume() {
        return DUCKING_VOLUME;
    }

    public boolean isDomainBackupEnabled() {
        return preferences.getBoolean("domain_backup", false);
    }
}
