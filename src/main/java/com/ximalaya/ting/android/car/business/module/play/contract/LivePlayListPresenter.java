/*
 * Abstract presenter bound to a LivePlayListView and a CollectFacade through LifecyclePresenter.
 * Subclasses hold the loaded live list with its total count and page index, take each loaded page
 * through onLiveListLoaded, and start or stop playback through play and stop. They also supply
 * their own resume, pause, release and state-clearing steps.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public abstract class LivePlayListPresenter extends LifecyclePresenter<LivePlayListView, CollectFacade> {

    public abstract void clearSavedState();

    public abstract void clearReferences();

    public abstract int getTotalCount();

    public abstract List<IOTLive> getLiveList();

    public abstract void onLiveListLoaded(List<IOTLive> lives, boolean isLoadMore);

    public abstract void setLoading(boolean loading);

    public abstract int getLiveIndex(int liveId);

    public abstract void release();

    public abstract int getPageIndex();

    public abstract void onResume2();

    public abstract void onPause2();

    public abstract void play();

    public abstract void stop();

}
