/*
 * Stand-in for the ECarX media centre's list item (com.ecarx.sdk.mediacenter.MediaInfo), which no
 * registry serves. Own code with the members the app calls.
 */
package com.ecarx.sdk.mediacenter;

import android.net.Uri;

/**
 * One entry of the play list the car shows; apps override the getters.
 */
public abstract class MediaInfo {

    public String getUuid() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getArtist() {
        return null;
    }

    public String getAuthor() {
        return null;
    }

    public String getAlbum() {
        return null;
    }

    public int getAlbumIndex() {
        return 0;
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
