/*
 * Model contract behind TrackListPresenter. It loads a card's tracks, one album's play record and
 * a customized tab, and starts playback of a track within a card, with each call answering through
 * a ResponseCallback.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface TrackModel extends CarLifecycleListener {

    void loadTrackList(long cardId, long categoryId, ResponseCallback<List<IOTTrackFull>> callback);

    void loadPlayRecord(long albumId, ResponseCallback<IOTSinglePlayRecord> callback);

    /**
     * In TrackModelImpl the String payload carries no data; success only signals that a non-empty
     * track page was found.
     */
    void playTrack(long trackId, long cardId, ResponseCallback<String> callback);

    void loadCustomizedTab(Long cardId, int cardPageId, ResponseCallback<IOTCustomizedTabResult> callback);

}
