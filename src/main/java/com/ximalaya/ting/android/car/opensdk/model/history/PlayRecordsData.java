package com.ximalaya.ting.android.car.opensdk.model.history;

import java.util.List;

/**
 * The play records of one sync call, by kind. It is also what is kept when a sync fails.
 */
public class PlayRecordsData {
    private List<TrackPlayRecord> trackRecords;
    private List<RadioPlayRecord> radioRecords;
    private List<LivePlayRecord> liveRecords;

    public List<TrackPlayRecord> getTrackRecords() {
        return trackRecords;
    }

    public void setTrackRecords(List<TrackPlayRecord> trackRecords) {
        this.trackRecords = trackRecords;
    }

    public List<RadioPlayRecord> getRadioRecords() {
        return radioRecords;
    }

    public void setRadioRecords(List<RadioPlayRecord> radioRecords) {
        this.radioRecords = radioRecords;
    }

    public List<LivePlayRecord> getLiveRecords() {
        return liveRecords;
    }

    public void setLiveRecords(List<LivePlayRecord> liveRecords) {
        this.liveRecords = liveRecords;
    }
}
