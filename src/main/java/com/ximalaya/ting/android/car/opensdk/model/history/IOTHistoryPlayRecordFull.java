/*
 * contentType selects which content field of the entry counts: track for 1, radio for 2, live for
 * 3. getContentId maps the type to that field's id, and both the sameness check and the delete
 * record are built on it. An entry with an unknown type, or with its matching field unset,
 * therefore gets a null id. The album and program fields are carried along, but the id logic never
 * reads them.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

/**
 * One entry of the user's play history with what was played: contentType 1 a track of an album,
 * 2 a radio program, 3 a live. Times are in ms, playedSecs and duration in seconds.
 */
public class IOTHistoryPlayRecordFull extends XimaIotDataResponse {
    private int contentType;
    private IOTAlbumFull album;
    private IOTTrackFull track;
    private IOTRadio radio;
    private IOTProgram program;
    private IOTLive live;
    private long startedAt;
    private long endedAt;
    private int playedSecs;
    private int duration;

    public int getContentType() {
        return contentType;
    }

    public IOTAlbumFull getAlbum() {
        return album;
    }

    public IOTTrackFull getTrack() {
        return track;
    }

    public IOTRadio getRadio() {
        return radio;
    }

    public IOTProgram getProgram() {
        return program;
    }

    public IOTLive getLive() {
        return live;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public int getPlayedSecs() {
        return playedSecs;
    }

    public int getDuration() {
        return duration;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setAlbum(IOTAlbumFull album) {
        this.album = album;
    }

    public void setTrack(IOTTrackFull track) {
        this.track = track;
    }

    public void setRadio(IOTRadio radio) {
        this.radio = radio;
    }

    public void setLive(IOTLive live) {
        this.live = live;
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

    /**
     * The played track's id; null when the record is not a track.
     */
    public Long getTrackId() {
        // Checks only whether track is set, not contentType, so a radio entry that also has a
        // track set still returns that track's id.
        return track == null ? null : track.getId();
    }

    /**
     * Two records are the same entry when they are of one content type and name the same track,
     * radio or live.
     */
    public boolean isSameHistoryPlayRecord(IOTHistoryPlayRecordFull first, IOTHistoryPlayRecordFull second) {
        // Compares the two arguments only; the record this method is called on plays no part in
        // the result.
        if (first == null || second == null) {
            return false;
        }
        // The same object counts as the same entry even when its id would be null, for example
        // with an unknown contentType.
        if (first == second) {
            return true;
        }
        // Different types never match, even when the ids are equal: a track with id 42 and a radio
        // with id 42 are different entries.
        if (first.contentType != second.contentType) {
            return false;
        }
        // A null id never matches. Two type-2 entries whose radio is unset therefore return false,
        // while two type-1 entries whose tracks both have id 42 return true.
        Long firstId = first.getContentId();
        return firstId != null && firstId.equals(second.getContentId());
    }

    /**
     * What the delete call needs to name this entry.
     */
    public HistoryPlayDeleteRecord asHistoryPlayDeleteRecord() {
        // The id is null when getContentId finds no matching field, so the delete record can name
        // a type without an id.
        return new HistoryPlayDeleteRecord(contentType, getContentId());
    }

    /**
     * Maps the type to the id of its content: track id for 1, radio id for 2, live id for 3. Any
     * other type yields null, and so does a matching field that is unset.
     */
    private Long getContentId() {
        switch (contentType) {
            case 1:
                return track == null ? null : track.getId();
            case 2:
                return radio == null ? null : radio.getId();
            case 3:
                return live == null ? null : live.getLiveId();
            default:
                return null;
        }
    }

    /**
     * An immutable pair of type and id. Its constructor is package-private, so outside the package
     * it is obtained only through asHistoryPlayDeleteRecord.
     */
    public static class HistoryPlayDeleteRecord {
        private final int contentType;
        private final Long id;

        HistoryPlayDeleteRecord(int contentType, Long id) {
            this.contentType = contentType;
            this.id = id;
        }
    }
}
