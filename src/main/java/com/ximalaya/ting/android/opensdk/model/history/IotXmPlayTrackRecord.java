/*
 * Holds one track play for the upload body; Gson writes the eight fields under their snake_case
 * keys, and with no getters they are set only through the constructor.
 */
package com.ximalaya.ting.android.opensdk.model.history;

import com.google.gson.annotations.SerializedName;

/**
 * One track play in the form the play-record upload sends ("track_records").
 */
public class IotXmPlayTrackRecord {

    @SerializedName("track_id")
    private long trackId;

    @SerializedName("duration")
    private int duration;

    @SerializedName("played_secs")
    private int playedSecs;

    @SerializedName("started_at")
    private long startedAt;

    @SerializedName("play_type")
    private int playType;

    @SerializedName("rec_src")
    private String recSrc;

    @SerializedName("rec_track")
    private String recTrack;

    @SerializedName("play_source")
    private int playSource;

    /**
     * duration and playedSecs are adjacent ints, and recSrc and recTrack are adjacent strings, so
     * arguments swapped within either pair compile silently and upload wrong values.
     */
    public IotXmPlayTrackRecord(long trackId, int duration, int playedSecs, long startedAt, int playType,
                                String recSrc, String recTrack, int playSource) {
        this.trackId = trackId;
        this.duration = duration;
        this.playedSecs = playedSecs;
        this.startedAt = startedAt;
        this.playType = playType;
        this.recSrc = recSrc;
        this.recTrack = recTrack;
        this.playSource = playSource;
    }
}
