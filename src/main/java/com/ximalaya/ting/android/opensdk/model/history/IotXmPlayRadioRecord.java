/*
 * Holds one radio programme play for the upload body; Gson writes the six fields under their
 * snake_case keys, and with no getters they are set only through the constructor.
 */
package com.ximalaya.ting.android.opensdk.model.history;

import com.google.gson.annotations.SerializedName;

/**
 * One radio programme play in the form the play-record upload sends ("radio_records").
 */
public class IotXmPlayRadioRecord {

    @SerializedName("radio_id")
    private long radioId;

    @SerializedName("program_schedule_id")
    private long programScheduleId;

    @SerializedName("program_id")
    private long programId;

    @SerializedName("duration")
    private int duration;

    @SerializedName("played_secs")
    private int playedSecs;

    @SerializedName("started_at")
    private long startedAt;

    /**
     * Three longs lead the parameters (radio, schedule and programme id), so a caller that swaps
     * them still compiles but uploads the wrong ids.
     */
    public IotXmPlayRadioRecord(long radioId, long programScheduleId, long programId, int duration,
                                int playedSecs, long startedAt) {
        this.radioId = radioId;
        this.programScheduleId = programScheduleId;
        this.programId = programId;
        this.duration = duration;
        this.playedSecs = playedSecs;
        this.startedAt = startedAt;
    }
}
