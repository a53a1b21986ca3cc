package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

/**
 * Presenter contract of the track play page, bound to a PlayControlView with a TrackLoader as its
 * model.
 */
public abstract class PlayTrackPresenter extends LifecyclePresenter<PlayControlView, TrackLoader> {

    /**
     * The page fills itself through refreshPlayState, which the fragment calls once its views
     * exist, so the first-load hook has nothing left to load.
     */
    @Override
    public void initData() {
    }

    /**
     * Album of the current track, or -1.
     */
    public abstract long getAlbumId();

    /**
     * Current track id, or -1.
     */
    public abstract long getTrackId();

    /**
     * Next page of the album list to request.
     */
    public abstract int getPageIndex();

    public abstract void setSeekProgress(int seekProgress);

    public abstract void playTrackList(List<IOTTrackFull> trackList, int position);

    public abstract void openAlbum();

    public abstract void openAnnouncer();

    public abstract void reloadTracks();

    /**
     * Plays the next sound; at the end of a sound flow it reloads the flow.
     */
    public abstract void playNextTrack();

    public abstract void refreshPlayState();

    public abstract void togglePlayMode();

    public abstract void togglePlayPause();

    public abstract boolean isPlaybackActive();

    public abstract void toggleCollect();

    public abstract void seekForward();

    public abstract void seekBackward();

    public abstract void showAlbumInfo();

    public abstract void playPreviousTrack();

    public abstract void openPurchase();

    public abstract void toggleSortOrder();

    public abstract void loadAlbumData();
}
