/*
 * Keeps its own state code beside one lazily built MediaPlayer: init resets and starts an
 * asynchronous prepare, onPrepared applies the pending start position and plays if still wanted,
 * and play, pause, stop and seekTo act only in the states their checks allow, returning false
 * otherwise. While started, a main-looper handler runs a progress task each second that also feeds
 * the static position and played-time counters. Transitions report to XmPlayerService; resetPlayer
 * and release report nothing.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.httputil.Config;

import java.io.IOException;

/**
 * Plays one sound at a time through the platform MediaPlayer and reports its states to the
 * service: buffering while it prepares, start, pause, stop, progress each second, completion and
 * errors.
 */
public class XmPlayerControl {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = 8;

    private static final int PROGRESS_INTERVAL_MS = 1000;

    /** How long the current sound has played, in ms. */
    public static long currentTrackPlayedDuration;
    /** The last position reported for the current sound, in ms. */
    public static long playPosition;

    private final XmPlayerService service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built on first need by getMediaPlayer and set to null by release, so init after release
     * builds a fresh one.
     */
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private String curPlayUrl;
    /**
     * Seek target in ms for the next prepare; seekTo during preparation replaces it.
     */
    private int startPosition;
    /**
     * Set by init and by play while preparing, cleared by pause while preparing; onPrepared reads
     * it to decide whether to start.
     */
    private boolean playWhenPrepared;
    /**
     * Changed through setBuffering so events fire only on a real change; resetPlayer clears it
     * without an event.
     */
    private boolean buffering;
    private float tempo = 1.0f;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Once playback leaves STARTED the task ends without rescheduling, so a post left
            // behind stops by itself.
            if (state != STATE_STARTED) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            // Only forward movement adds played time: going from 5000 to 6000 adds 1000, while a
            // backward seek adds nothing.
            if (position > playPosition) {
                currentTrackPlayedDuration += position - playPosition;
            }
            playPosition = position;
            service.onPlayProgress(position, mediaPlayer.getDuration());
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public XmPlayerControl(XmPlayerService service) {
        this.service = service;
    }

    /**
     * Loads the sound at url and plays it from startPosition (ms) once it is prepared.
     */
    public void init(String url, int startPosition) {
        // Clears the previous sound's player and progress task first; no stop event is sent for
        // it.
        resetPlayer();
        curPlayUrl = url;
        this.startPosition = startPosition;
        playWhenPrepared = true;
        currentTrackPlayedDuration = 0;
        // Starting the counter at startPosition means a start at 30000 counts only time played
        // after 30000.
        playPosition = startPosition;
        MediaPlayer player = getMediaPlayer();
        try {
            player.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            state = STATE_ERROR;
            // A source that cannot be set is reported as an unknown error with an IO extra, and no
            // prepare follows.
            service.onError(new XmPlayerException(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO, null));
            return;
        }
        state = STATE_PREPARING;
        // Clients see buffering from now until onPrepared or the error listener clears it.
        setBuffering(true);
        player.prepareAsync();
    }

    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> onPrepared());
            mediaPlayer.setOnCompletionListener(mp -> {
                state = STATE_COMPLETED;
                handler.removeCallbacks(progressTask);
                service.onSoundPlayComplete();
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                state = STATE_ERROR;
                handler.removeCallbacks(progressTask);
                setBuffering(false);
                service.onError(new XmPlayerException(what, extra, null));
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setBuffering(false);
                }
                return false;
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> service.onBufferProgress(percent));
        }
        return mediaPlayer;
    }

    private void onPrepared() {
        state = STATE_PREPARED;
        setBuffering(false);
        if (startPosition > 0) {
            mediaPlayer.seekTo(startPosition);
        }
        // Prepared is reported before play can report start, and also when pause has cancelled
        // autoplay.
        service.onSoundPrepared();
        if (playWhenPrepared) {
            play();
        }
    }

    private void setBuffering(boolean buffering) {
        if (this.buffering == buffering) {
            return;
        }
        this.buffering = buffering;
        if (buffering) {
            service.onBufferingStart();
        } else {
            service.onBufferingStop();
        }
    }

    /**
     * Starts or resumes the loaded sound; while it is still preparing it starts once prepared.
     */
    public boolean play() {
        switch (state) {
            case STATE_PREPARING:
                playWhenPrepared = true;
                return true;
            case STATE_PREPARED:
            case STATE_PAUSED:
            // MediaPlayer.start after completion plays again from the beginning.
            case STATE_COMPLETED:
                mediaPlayer.start();
                state = STATE_STARTED;
                // Removing before posting keeps a single progress chain even when play is called
                // twice.
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
                service.onPlayStart();
                return true;
            default:
                return false;
        }
    }

    public boolean pause() {
        // Cancels autoplay; no pause event is sent, since nothing had started.
        if (state == STATE_PREPARING) {
            playWhenPrepared = false;
            return true;
        }
        if (state != STATE_STARTED) {
            return false;
        }
        mediaPlayer.pause();
        state = STATE_PAUSED;
        handler.removeCallbacks(progressTask);
        service.onPlayPause();
        return true;
    }

    public boolean stop() {
        // An unprepared player is reset to IDLE, dropping the URL, instead of being stopped;
        // clients still get onPlayStop.
        if (state == STATE_PREPARING) {
            resetPlayer();
            service.onPlayStop();
            return true;
        }
        // From IDLE, STOPPED or ERROR there is nothing to stop, so no event is sent.
        if (state != STATE_STARTED && state != STATE_PAUSED && state != STATE_PREPARED && state != STATE_COMPLETED) {
            return false;
        }
        mediaPlayer.stop();
        state = STATE_STOPPED;
        handler.removeCallbacks(progressTask);
        setBuffering(false);
        service.onPlayStop();
        return true;
    }

    public boolean seekTo(int position) {
        switch (state) {
            case STATE_PREPARING:
                startPosition = position;
                return true;
            case STATE_PREPARED:
            case STATE_STARTED:
            case STATE_PAUSED:
            case STATE_COMPLETED:
                mediaPlayer.seekTo(position);
                // Moving playPosition to the target keeps the seek jump out of the played time:
                // seeking from 10000 to 60000 and then ticking at 61000 adds 1000.
                playPosition = position;
                return true;
            default:
                return false;
        }
    }

    private boolean isLoaded() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_COMPLETED;
    }

    public int getPlayCurrPosition() {
        if (isLoaded()) {
            return mediaPlayer.getCurrentPosition();
        }
        // While preparing this reports the pending start position; other unloaded states give 0.
        return state == STATE_PREPARING ? startPosition : 0;
    }

    public int getDuration() {
        return isLoaded() ? mediaPlayer.getDuration() : 0;
    }

    public int getPlayerState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public String getCurPlayUrl() {
        return curPlayUrl;
    }

    public boolean isOnlineSource() {
        return curPlayUrl != null && curPlayUrl.startsWith("http");
    }

    public float getTempo() {
        return tempo;
    }

    public void setSoundTouchAllParams(float speed, float pitch, float tempo) {
        this.tempo = tempo;
        if (isLoaded()) {
            // The new params reach only a loaded sound; tempo is kept for getTempo either way.
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed * tempo).setPitch(pitch));
        }
    }

    public void setVolume(float left, float right) {
        // Builds the player if needed, so the volume can be set before any init.
        getMediaPlayer().setVolume(left, right);
    }

    /**
     * The platform player reaches the network through the system proxy; it takes no proxy of its
     * own.
     */
    public void setProxy(Config config) {
    }

    /**
     * Unloads the sound; nothing is reported.
     */
    public void resetPlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        state = STATE_IDLE;
        curPlayUrl = null;
        buffering = false;
    }

    public void release() {
        resetPlayer();
        if (mediaPlayer != null) {
            // Nulling it lets getMediaPlayer build a new player on the next init.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
