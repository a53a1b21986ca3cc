package com.ximalaya.ting.android.car.opensdk.model.history;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * Where the user last was in one album: exist is false when the album was never played.
 */
public class IOTSinglePlayRecord extends XimaIotDataResponse {
    private boolean exist;
    private TrackPlayRecord trackPlayRecord;

    public boolean getExist() {
        return exist;
    }

    public TrackPlayRecord getTrackPlayRecord() {
        return trackPlayRecord;
    }
}
