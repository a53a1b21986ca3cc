/*
 * Declares the play-history operations over IOTHistoryPlayRecordFull records. These cover deleting
 * one or many records, fetching a page of history, reading the last play list and index, and
 * playing a record. It also keeps two separate listener registrations, one for history and one for
 * play, and both use the same HistoryReadyListener type.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * Play-history operations. Results arrive through ResponseCallback rather than return values;
 * getLastPlayIndex is the only synchronous query.
 */
public interface HistoryService {

    /**
     * The list overload below takes several records at once; this one takes a single record.
     */
    void deletePlayRecord(IOTHistoryPlayRecordFull record, ResponseCallback<Void> callback);

    void deletePlayRecords(List<IOTHistoryPlayRecordFull> records, ResponseCallback<Void> callback);

    void fetchPlayHistoryPage(ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>> callback);

    void fetchLastPlayList(ResponseCallback<CommonTrackList<Track>> callback);

    int getLastPlayIndex();

    void removeHistoryListener(HistoryReadyListener listener);

    void addHistoryListener(HistoryReadyListener listener);

    void removePlayListener(HistoryReadyListener listener);

    void addPlayListener(HistoryReadyListener listener);

    void playRecord(IOTHistoryPlayRecordFull record, ResponseCallback<Void> callback);
}
