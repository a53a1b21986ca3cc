/*
 * Plain mutable holder the player fills field by field, with playType choosing which subset
 * applies. The fields line up with the three upload records: recSrc, recTrack and playSource with
 * IotXmPlayTrackRecord; programScheduleId and programId with IotXmPlayRadioRecord; liveRoomId with
 * IotXmPlayLiveRecord. The shared id, duration, playedSecs and startTime feed whichever of the
 * three matches the kind.
 */
package com.ximalaya.ting.android.opensdk.model.history;

/**
 * What the player reports after playing something, for the play statistics upload. playType says
 * which of the three kinds it is; id is the track, radio or live id by kind. duration and
 * playedSecs are seconds, startTime is epoch milliseconds.
 */
public class XmPlayRecord {

    /**
     * These are the values tested by isPlayTrack, isPlayRadio and isPlayLive; playType is a single
     * int, so a record is at most one kind.
     */
    public static final int TYPE_TRACK = 1;
    public static final int TYPE_RADIO_SCHEDULE = 2;
    public static final int TYPE_LIVE = 3;

    private long id;
    private int playType;
    private int duration;
    private int playedSecs;
    /**
     * startTime is a long so epoch milliseconds fit, while duration and playedSecs are ints, ample
     * for seconds.
     */
    private long startTime;
    private String recSrc;
    private String recTrack;
    private int playSource;
    private long programScheduleId;
    private long programId;
    private long liveRoomId;

    /**
     * Each test is a plain equality with one constant, so a fresh record (playType 0) or any other
     * value answers false to all three; playType 4, for example, is neither track, radio nor live.
     */
    public boolean isPlayTrack() {
        return playType == TYPE_TRACK;
    }

    public boolean isPlayRadio() {
        return playType == TYPE_RADIO_SCHEDULE;
    }

    public boolean isPlayLive() {
        return playType == TYPE_LIVE;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayedSecs() {
        return playedSecs;
    }

    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getRecSrc() {
        return recSrc;
    }

    public void setRecSrc(String recSrc) {
        this.recSrc = recSrc;
    }

    public String getRecTrack() {
        return recTrack;
    }

    public void setRecTrack(String recTrack) {
        this.recTrack = recTrack;
    }

    public int getPlaySource() {
        return playSource;
    }

    public void setPlaySource(int playSource) {
        this.playSource = playSource;
    }

    public long getProgramScheduleId() {
        return programScheduleId;
    }

    public void setProgramScheduleId(long programScheduleId) {
        this.programScheduleId = programScheduleId;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }
}
