/*
 * Collects the fields of one live listen through setters only; nothing in the class reads them
 * back. Equality uses just liveId and startedAt, so roomId, anchorId, the end time and the
 * durations may differ between equal records. A HashSet given two listens of live 7 that both
 * start at 1000 keeps only one, even when their playedSecs differ.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import java.util.Objects;

/**
 * One live listen as the sync call uploads it; equal when it is the same listen (same live, same
 * start).
 */
public class LivePlayRecord {
    private long roomId;
    private long liveId;
    private long anchorId;
    private long startedAt;
    private long endedAt;
    private int playedSecs;
    private int duration;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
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
        if (!(o instanceof LivePlayRecord)) {
            return false;
        }
        LivePlayRecord that = (LivePlayRecord) o;
        // roomId and anchorId are not compared, so two rooms showing the same live at the same
        // start count as one listen.
        return liveId == that.liveId && startedAt == that.startedAt;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, so equal records always share a
        // hash, as hash-based collections require.
        return Objects.hash(liveId, startedAt);
    }
}
