/*
 * Abstract presenter binding TrackListView to TrackModel. Subclasses load a page of tracks, react
 * to a track or album chosen by string id, and clear kept state.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class TrackListPresenter extends LifecyclePresenter<TrackListView, TrackModel> {
    public abstract void loadTrackPage(int type, long albumId, long pageId, long categoryId);

    public abstract void selectTrack(String trackId);

    public abstract void selectAlbum(String albumId);

    public abstract void clearSavedState();
}
