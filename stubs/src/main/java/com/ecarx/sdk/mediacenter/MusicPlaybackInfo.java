/*
 * Stand-in for the ECarX media centre's playback state (com.ecarx.sdk.mediacenter.MusicPlaybackInfo),
 * which no registry serves. Own code with the members the app calls.
 */
package com.ecarx.sdk.mediacenter;

import android.app.PendingIntent;
import android.net.Uri;

/**
 * What the car shows for the music app's current item; apps override the getters.
 */
public abstract class MusicPlaybackInfo {

    public static final int PLAYBACK_STATUS_PAUSED = 0;
    public static final int PLAYBACK_STATUS_PLAYING = 1;

    public String getPackageName() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getAppIcon() {
        return null;
    }

    public PendingIntent getLaunchIntent() {
        return null;
    }

    public int getSourceType() {
        return 0;
    }

    public int getPlaybackStatus() {
        return PLAYBACK_STATUS_PAUSED;
    }

    public String getTitle() {
        return null;
    }

    public String getArtist() {
        return null;
    }

    public String getAlbum() {
        return null;
    }

    public String getRadioStationName() {
        return null;
    }

    public Uri getArtwork() {
        return null;
    }

    public long getDuration() {
        return 0;
    }

    public int getPlayingItemPositionInQueue() {
        return 0;
    }
}
