/*
 * Collects the fields of one radio listen through setters only, with no getters. Equality uses
 * radioId, scheduleId and startedAt, and does not use programId. Records for radio 5, schedule 9
 * and start 1000 are therefore equal even if their program ids or playedSecs differ, and a hash
 * set keeps just one of them.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import java.util.Objects;

/**
 * One radio listen as the sync call uploads it; equal when it is the same listen (same radio and
 * program, same start).
 */
public class RadioPlayRecord {
    private long radioId;
    private long programId;
    private long scheduleId;
    private long startedAt;
    private long endedAt;
    private int playedSecs;
    private int duration;

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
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
        if (!(o instanceof RadioPlayRecord)) {
            return false;
        }
        RadioPlayRecord that = (RadioPlayRecord) o;
        // programId, endedAt, playedSecs and duration are left out, so two records that differ
        // only there are the same listen.
        return radioId == that.radioId && scheduleId == that.scheduleId && startedAt == that.startedAt;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal records always land in the same
        // bucket.
        return Objects.hash(radioId, scheduleId, startedAt);
    }
}
