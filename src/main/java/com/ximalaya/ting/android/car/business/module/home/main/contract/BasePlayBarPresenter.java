package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

import java.util.Map;

/**
 * The play bar's presenter as its page sees it: it drives a ChannelPageView and collects through
 * a ChannelCallback. The bar's only data is the player's current sound, so there is nothing to
 * load on first show.
 */
public abstract class BasePlayBarPresenter extends LifecyclePresenter<ChannelPageView, ChannelCallback> {

    /** Shows the bar's content and refreshes it from the current sound. */
    public abstract void onShowContent();

    /** Collects or uncollects what plays (album, radio, or the live host). */
    public abstract void toggleCollect();

    public abstract void togglePlay();

    /** Trace parameters naming what plays (live, album and track, or radio and schedule ids). */
    public abstract Map<String, String> buildStatParams();

    public abstract boolean isPlaying();

    public abstract boolean isLive();

    /** Refreshes the play button a moment later, once the player has settled. */
    public abstract void refreshDelayed();

    /** Opens the player page of what plays. */
    public abstract void openPlayerPage();

    public abstract void updateTitle();

    @Override
    public void initData() {
    }
}
