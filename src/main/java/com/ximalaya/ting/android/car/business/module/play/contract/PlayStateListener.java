/*
 * Declares what a play-queue list view must support: showing tracks with a current position and an
 * autoplay flag, reflecting play mode and sort order, and switching among loading, network-error,
 * empty and normal states. Paging feedback comes through showLoadMoreFail and setLoadMoreEnd, and
 * getTrackList and hasTrackData let a caller read back what the view holds.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;

import java.util.List;

/**
 * View side of the play-queue popup, driven by AlbumPlayPresenter.
 */
public interface PlayStateListener {

    void setPlayMode(PlayMode mode);

    void setOrder(boolean asc);

    void showTracks(List<IOTTrackFull> tracks, int curPosition, boolean autoPlay);

    List<IOTTrackFull> getTrackList();

    void scrollToPosition(int position);

    void notifyDataChanged();

    void showLoading();

    void showNetError();

    void showNoContent();

    void showNormalContent();

    void showNotOneKeyGroup();

    void removePlaceHolder();

    void showPlaylistTitle();

    /**
     * True when the list is still empty.
     */
    boolean hasTrackData();

    void showLoadMoreFail();

    void setLoadMoreEnd();
}
