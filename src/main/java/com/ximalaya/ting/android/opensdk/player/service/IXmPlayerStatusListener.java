package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * Player state callbacks, delivered by XmPlayerManager on the main thread.
 */
public interface IXmPlayerStatusListener {

    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    /**
     * The current sound played to its end; it is still the current sound during this call.
     *
     * @param hasNext whether the play mode continues with another sound
     */
    void onSoundPlayComplete(boolean hasNext);

    void onSoundPrepared();

    void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel);

    void onBufferingStart();

    void onBufferingStop();

    void onBufferProgress(int percent);

    void onPlayProgress(int currPos, int duration);

    boolean onError(XmPlayerException exception);
}
