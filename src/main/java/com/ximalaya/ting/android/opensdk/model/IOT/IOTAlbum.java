/*
 * Gson maps the short form of an album: its id, its title, a nested IOTCover and the track count.
 * Missing keys leave the numbers at 0 and the objects at null, so check the cover before reading
 * it.
 */
package com.ximalaya.ting.android.opensdk.model.IOT;

import com.google.gson.annotations.SerializedName;

/**
 * The short form of an album: id, title, cover and track count. The full album model extends it.
 */
public class IOTAlbum {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    /**
     * This is a nested object, so getCover().getSmall().getUrl() can fail at either step.
     */
    @SerializedName("cover")
    private IOTCover cover;

    /**
     * Counts the tracks included in the album, and is 0 when the key is missing.
     */
    @SerializedName("include_track_count")
    private long includeTrackCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public IOTCover getCover() {
        return cover;
    }

    public void setCover(IOTCover cover) {
        this.cover = cover;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }
}
