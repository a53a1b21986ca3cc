/*
 * Plays one short sound from app assets or a file path on its own MediaPlayer. Each set call
 * releases any earlier player and prepares a new one; startPlay runs only a prepared sound.
 * Completion, error and stop all release the player, so every new sound needs another set call
 * first.
 */
package com.ximalaya.ting.android.opensdk.player.advertis;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * A second, small player for prompt tones and downloaded ad audio, played over the main player.
 * One sound per instance: set it, start it, and it releases itself when it ends or is stopped.
 */
public class MiniPlayer {
    /**
     * IDLE only until the first load; each load passes through STOPPED, and only a successful
     * prepare reaches PREPARED.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARED = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_STOPPED = 3;

    private MediaPlayer mediaPlayer;
    private int status = STATUS_IDLE;
    private PlayerStatusListener playerStatusListener;

    public interface PlayerStatusListener {
        void onStart();

        /**
         * Its result is returned as the MediaPlayer error listener's result; ex is always null
         * here.
         */
        boolean onError(Exception ex, int what, int extra);

        void onPause();

        void onStop();

        void onComplete();
    }

    public void setPlayerStatusListener(PlayerStatusListener listener) {
        playerStatusListener = listener;
    }

    /**
     * Loads a file from the app's assets.
     */
    public void setAssetFile(Context context, String assetFileName) throws IOException {
        MediaPlayer player = newPlayer();
        // Offset and length pick the asset out of the descriptor that openFd returns; the
        // descriptor may be closed once setDataSource returns.
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetFileName)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
        prepare(player);
    }

    public void setLocalFile(Context context, String filePath) throws IOException {
        MediaPlayer player = newPlayer();
        player.setDataSource(context, Uri.fromFile(new File(filePath)));
        prepare(player);
    }

    /**
     * Releases any earlier player first, so only one exists; a sound still playing stops with no
     * onStop.
     */
    private MediaPlayer newPlayer() {
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        // Completion and error both release before the listener runs, so the listener sees
        // STOPPED.
        player.setOnCompletionListener(mp -> {
            release();
            if (playerStatusListener != null) {
                playerStatusListener.onComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            return playerStatusListener != null && playerStatusListener.onError(null, what, extra);
        });
        return player;
    }

    private void prepare(MediaPlayer player) throws IOException {
        // A synchronous prepare; if it throws, status stays STOPPED from the earlier release, and
        // startPlay ignores the sound.
        player.prepare();
        status = STATUS_PREPARED;
    }

    public void startPlay() {
        // Only a prepared sound starts, so a second call, or a call after a failed load, does
        // nothing.
        if (status != STATUS_PREPARED) {
            return;
        }
        mediaPlayer.start();
        status = STATUS_PLAYING;
        if (playerStatusListener != null) {
            playerStatusListener.onStart();
        }
    }

    public void stop() {
        // onStop fires only if the sound was playing; stopping a prepared sound that never started
        // releases it without a callback.
        boolean wasActive = status == STATUS_PLAYING;
        release();
        if (wasActive && playerStatusListener != null) {
            playerStatusListener.onStop();
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Safe to call again with nothing loaded; it always leaves the status STOPPED.
     */
    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        status = STATUS_STOPPED;
    }
}
