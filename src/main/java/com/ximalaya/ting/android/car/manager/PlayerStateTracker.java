/*
 * Reduces player and ad callbacks to one integer state, where 1 is playing, 2 paused and 3
 * loading. Each change is reported through onStateChanged, which subclasses override. The initial
 * value comes from readInitialState, after which the callbacks move the state, mostly through
 * three setters that notify only on an actual change. Buffering callbacks consult the live player
 * before changing anything, and onPlayProgress re-derives the state on every tick.
 */
package com.ximalaya.ting.android.car.manager;

import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

/**
 *
 * 播放状态
 *
 */
public class PlayerStateTracker implements IXmAdsStatusListener, IXmPlayerStatusListener {
    private XmPlayerManager playerManager;
    /**
     * Holds 1, 2 or 3 after any callback; its starting value is whatever readInitialState returns.
     */
    private int state;

    public PlayerStateTracker() {
        // Called before playerManager is assigned, so an override of readInitialState must not use
        // playerManager.
        state = readInitialState();
        playerManager = XmPlayerManager.getInstance(AppContext.getContext());
    }

    /**
     * Empty hook, called only on an actual change, with the new state.
     */
    public void onStateChanged(int newState) {
    }

    // 3: 缓冲中
    private void setStateLoading() {
        // The early return keeps repeated buffering callbacks from notifying twice.
        if (state == 3) return;
        state = 3;
        onStateChanged(state);
    }

    // 2: 暂停
    private void setStatePaused() {
        if (state == 2) return;
        state = 2;
        onStateChanged(state);
    }

    // 1: 播放中
    private void setStatePlaying() {
        if (state == 1) return;
        state = 1;
        onStateChanged(state);
    }

    // 获取播放状态
    public int getState() {
        return state;
    }

    protected int readInitialState() {
        return PlayStateModule.getInstance().getState();
    }

    @Override
    public void onGetAdsInfo(AdvertisList advertisList) {
    }

    @Override
    public void onAdsStartBuffering() {
        // Ad callbacks ask PlayerModule whether playback is running, while the track callbacks
        // below ask playerManager.
        if (playerManager.isBuffering() || PlayerModule.getInstance().isPlaying()) {
            return;
        }
        // When offline, buffering is reported as paused rather than loading.
        if (NetworkUtils.isConnected()) {
            setStateLoading();
        } else {
            setStatePaused();
        }
    }

    @Override
    public void onAdsStopBuffering() {
        if (playerManager.isBuffering() || PlayerModule.getInstance().isPlaying()) {
            return;
        }
        setStatePaused();
    }

    @Override
    public void onBufferingStart() {
        if (playerManager.isBuffering() || playerManager.isPlaying()) {
            return;
        }

        if (NetworkUtils.isConnected()) {
            setStateLoading();
        } else {
            setStatePaused();
        }
    }

    @Override
    public void onBufferingStop() {
        if (playerManager.isBuffering() || playerManager.isPlaying()) {
            return;
        }
        setStatePaused();
    }

    @Override
    public void onBufferProgress(int position) {
    }

    @Override
    public void onCompletePlayAds() {
        if (playerManager.isBuffering() || PlayerModule.getInstance().isPlaying()) {
            return;
        }
        setStatePaused();
    }

    @Override
    public void onError(int what, int extra) {
        setStatePaused();
    }

    @Override
    public void onPlayPause() {
        setStatePaused();
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        int oldState = state;
        // Buffering counts as playing here, so a tick during buffering moves loading to 1.
        // Example: state 3 with isBuffering true gives newState 1 and one onStateChanged call.
        int newState = (playerManager.isPlaying() || playerManager.isBuffering()) ? 1 : 2;
        state = newState;
        if (oldState != newState) {
            onStateChanged(state);
        }
    }

    @Override
    public void onPlayStart() {
        setStatePlaying();
    }

    @Override
    public void onPlayStop() {
        setStatePaused();
    }

    @Override
    public void onSoundPlayComplete(boolean b) {
        setStatePaused();
    }

    @Override
    public void onSoundPrepared() {
        // Sets paused only when the player is idle; a prepared sound that is already playing or
        // buffering keeps its state.
        if (!playerManager.isBuffering() && !playerManager.isPlaying()) {
            setStatePaused();
        }
    }

    @Override
    public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
        setStatePaused();
    }

    @Override
    public void onStartGetAdsInfo() {
    }

    @Override
    public void onStartPlayAds(Advertis advertis, int i) {
        setStatePlaying();
    }

    @Override
    public boolean onError(XmPlayerException e) {
        setStatePaused();
        return false;
    }
}
