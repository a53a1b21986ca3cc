package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

/**
 * Presenter contract of the radio play page, bound to a ScheduleView with a ScheduleLoader as its
 * model. Ids read -1 when nothing of that kind is playing.
 */
public abstract class PlayBasePresenter2 extends LifecyclePresenter<ScheduleView, ScheduleLoader> {

    public abstract long getCurrentTrackId();

    public abstract long getCurrentRadioId();

    public abstract long getCurrentScheduleId();

    public abstract void refreshPlayState();

    public abstract boolean isPlaying();

    public abstract boolean isSubscribed();

    public abstract void seekBackward();

    public abstract void seekForward();

    public abstract void skipNext();

    public abstract void skipPrevious();

    public abstract void togglePlayPause();

    public abstract void toggleSubscribe();

    /**
     * Rebuilds the view from the current radio or schedule.
     */
    public abstract void refreshUi();

    public abstract void seekTo(int position);
}
