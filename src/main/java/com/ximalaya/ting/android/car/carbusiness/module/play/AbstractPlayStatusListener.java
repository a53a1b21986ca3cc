/*
 * Base for player observers that only need to know that playback state changed and which sounds
 * are involved. register adds it to XmPlayerManager, and it keeps the previous and current
 * PlayableModel. Start, pause, stop, completion, switch and error events are all funnelled into
 * the single abstract onStateChanged, while buffering, progress and prepared events are ignored.
 */
package com.ximalaya.ting.android.car.carbusiness.module.play;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public abstract class AbstractPlayStatusListener implements IXmPlayerStatusListener {
    /**
     * Null until the first onSoundSwitch. currentModel starts as the player's current sound at
     * construction, so events before any switch report that sound with a null previous model.
     */
    PlayableModel previousModel = null;
    PlayableModel currentModel = null;
    public AbstractPlayStatusListener() {
        currentModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
    }

    public void register(){
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(this);
    }

    public void unregister(){
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(this);
    }

    @Override
    public void onPlayStart() {
        onStateChanged(previousModel,currentModel);
    }

    @Override
    public void onPlayPause() {
        onStateChanged(previousModel,currentModel);
    }

    @Override
    public void onPlayStop() {
        onStateChanged(previousModel,currentModel);
    }

    @Override
    public void onSoundPlayComplete(boolean b) {
        onStateChanged(previousModel,currentModel);
    }


    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
        // Both models are updated before the call, so onStateChanged sees the new pair.
        previousModel = playableModel;
        currentModel = playableModel1;
        onStateChanged(previousModel,currentModel);
    }

    public abstract void onStateChanged(PlayableModel previousModel, PlayableModel currentModel);

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferProgress(int i) {

    }

    @Override
    public void onPlayProgress(int i, int i1) {

    }

    @Override
    public boolean onError(XmPlayerException e) {
        onStateChanged(previousModel,currentModel);

        return false;
    }


}
