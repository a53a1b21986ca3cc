/*
 * Holds one live play for the upload body; Gson writes the four fields under their snake_case
 * keys, and with no getters they are set only through the constructor.
 */
package com.ximalaya.ting.android.opensdk.model.history;

import com.google.gson.annotations.SerializedName;

/**
 * One live play in the form the play-record upload sends ("live_records").
 */
public class IotXmPlayLiveRecord {

    @SerializedName("live_id")
    private long liveId;

    @SerializedName("live_room_id")
    private long liveRoomId;

    @SerializedName("duration")
    private int duration;

    @SerializedName("started_at")
    private long startedAt;

    public IotXmPlayLiveRecord(long liveId, long liveRoomId, int duration, long startedAt) {
        this.liveId = liveId;
        this.liveRoomId = liveRoomId;
        this.duration = duration;
        this.startedAt = startedAt;
    }
}
