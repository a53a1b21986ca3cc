/*
 * Turns audio focus changes into calls on XmPlayerService, remembering in pendingResume whether a
 * transient loss interrupted playback that should restart; only a gain consumes that mark, and
 * only once. Both flags can also be set from outside through the setters.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.media.AudioManager;

/**
 * Follows the audio focus: a short loss (a call, a navigation prompt) pauses and, when wanted,
 * resumes on regain; a ducking loss lowers the volume; a lasting loss pauses for good.
 */
public class ContinuePlayHandler implements AudioManager.OnAudioFocusChangeListener {
    private final XmPlayerService service;
    private boolean needContinuePlay = true;
    private boolean pendingResume;

    public ContinuePlayHandler(XmPlayerService service) {
        this.service = service;
    }

    public void setNeedContinuePlay(boolean needContinuePlay) {
        this.needContinuePlay = needContinuePlay;
    }

    public void setPendingResume(boolean pendingResume) {
        this.pendingResume = pendingResume;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (service.isPlaying()) {
                    // A sound that was not playing is never marked, so regaining focus leaves a
                    // user's own pause alone.
                    pendingResume = needContinuePlay;
                    service.pausePlay();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Playback continues at the helper's fixed ducking volume instead of pausing.
                float volume = PlayerServiceHelper.getInstance(service).getDuckingVolume();
                service.setVolume(volume, volume);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A lasting loss cancels any resume left over from an earlier transient loss.
                pendingResume = false;
                service.pausePlay();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // While the mini player is active the volume is left unchanged here.
                if (!service.isMiniPlayerActive()) {
                    service.setVolume(1.0f, 1.0f);
                }
                if (pendingResume) {
                    pendingResume = false;
                    service.startPlay();
                }
                break;
            default:
                break;
        }
    }
}
