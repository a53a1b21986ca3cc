/*
 * Collects the fields of one track listen through setters. trackId is the only field that can be
 * read back. Equality and hashing use trackId and startedAt only, so the recommendation fields,
 * playType, playSource, the end time and the durations may all differ between equal records. Two
 * records for track 42 that both start at 1000, one with 30 played seconds and one with 60, are
 * equal, and a HashSet holding the first rejects the second.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import java.util.Objects;

/**
 * One track listen as the sync call uploads it. Two records are equal when they are the same
 * listen (same track, same start), so a re-sent record replaces the stored one.
 */
public class TrackPlayRecord {
    private long trackId;
    private int trackDuration;
    private int playType;
    private String recSrc;
    private String recTrack;
    private String playSource;
    private long startedAt;
    private long endedAt;
    private int playedSecs;
    private int duration;

    /**
     * The only getter, which lets callers find records of a given track without going through
     * equality.
     */
    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setTrackDuration(int trackDuration) {
        this.trackDuration = trackDuration;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setRecSrc(String recSrc) {
        this.recSrc = recSrc;
    }

    public void setRecTrack(String recTrack) {
        this.recTrack = recTrack;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public void setEndedAt(long endedAt) {
        this.endedAt = endedAt;
    }

    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrackPlayRecord)) {
            return false;
        }
        TrackPlayRecord that = (TrackPlayRecord) o;
        // startedAt separates repeat listens: track 42 started at 1000 and again at 5000 gives two
        // distinct records.
        return trackId == that.trackId && startedAt == that.startedAt;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal records always share a hash code.
        return Objects.hash(trackId, startedAt);
    }
}
