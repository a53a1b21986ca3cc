/*
 * Mutable per-item MediaInfo that TrackMediaList fills through setters, one per track. The album
 * title doubles as album, artist, author, radio station name and subtitle. The artwork URL is
 * turned into a Uri only when it is read.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import android.net.Uri;
import android.text.TextUtils;

import com.ecarx.sdk.mediacenter.MediaInfo;

class TrackMediaInfo extends MediaInfo {

    private String title;
    private String albumTitle;
    private String artworkUrl;
    private long duration;
    /**
     * Holds the index of the playing item in the whole list, not this item's own position;
     * TrackMediaList gives every item the same value.
     */
    private int queuePosition;
    private String uuid;
    /**
     * Position of this item in the list it came from, set from the loop index in TrackMediaList.
     */
    private int albumIndex;

    public void setPlayingItemPositionInQueue(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAlbum() {
        return albumTitle;
    }

    @Override
    public int getAlbumIndex() {
        return albumIndex;
    }

    @Override
    public String getArtist() {
        return albumTitle;
    }

    @Override
    public Uri getArtwork() {
        // A null or empty URL yields null instead of being parsed.
        if (TextUtils.isEmpty(artworkUrl)) {
            return null;
        }
        return Uri.parse(artworkUrl);
    }

    @Override
    public String getAuthor() {
        return albumTitle;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getPlayingItemPositionInQueue() {
        return queuePosition;
    }

    @Override
    public String getRadioStationName() {
        return albumTitle;
    }

    @Override
    public String getSubtitle() {
        return albumTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public void setAlbumIndex(int albumIndex) {
        this.albumIndex = albumIndex;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
