/*
 * Stand-in for the ECarX media centre's play list (com.ecarx.sdk.mediacenter.MediaListInfo), which
 * no registry serves. Own code with the members the app calls.
 */
package com.ecarx.sdk.mediacenter;

import java.util.List;

/**
 * The play list an app hands to the car; apps override the getters.
 */
public abstract class MediaListInfo {

    public static final int MEDIA_LIST_TYPE_PLAYLIST = 0;

    public List<MediaInfo> getMediaList() {
        return null;
    }

    public int getMediaListType() {
        return MEDIA_LIST_TYPE_PLAYLIST;
    }

    public int getSourceType() {
        return 0;
    }
}
