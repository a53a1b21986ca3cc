package com.ximalaya.ting.android.opensdk.player.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.remote.PaymentApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.XmAdsManager;
import com.ximalaya.ting.android.opensdk.player.statistic.PlayStatisticHolder;
import com.ximalaya.ting.android.opensdk.util.RequestUtil;
import com.ximalaya.ting.android.opensdk.util.SoundFileCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The player service: it owns the play list and the player, plays the list by its play mode and
 * sends the player's events to the clients registered through its binder, PlayerBinder. It keeps
 * the position each track was left at, so a track resumes there.
 */
public class XmPlayerService extends Service {
    /** The sound has no address this player may play, for example a paid track not bought. */
    public static final int ERROR_NO_PLAY_URL = 612;

    private static XmPlayerService playerService;

    private PlayQueue playQueue;
    private XmPlayerControl playerControl;
    private final CallerRegistry<IXmMainDataSupportDataCallback> mainDataSupportCallbacks = new CallerRegistry<>();
    private final CallerRegistry<IXmPlayerEventDispatcher> playerEventCallbacks = new CallerRegistry<>();
    private final CallerRegistry<IXmAdsEventDispatcher> adsEventCallbacks = new CallerRegistry<>();
    private final CallerRegistry<IXmAudioFocusChangeListener> audioFocusCallbacks = new CallerRegistry<>();
    private final CallerRegistry<IXmCustomDataCallBack> customDataCallbacks = new CallerRegistry<>();
    private ContinuePlayHandler continuePlayHandler;
    private AudioFocusChangeProxy audioFocusChangeProxy;
    private XmAdsManager adsManager;
    private IXmCommonBusinessDispatcher commonBusinessDispatcher;
    private PlayableModel currentPlayableModel;
    private SharedPreferences historyPreferences;
    private PlayerBinder binder;
    private boolean miniPlayerActive;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pauseTask = this::pausePlay;

    public static XmPlayerService getPlayerService() {
        return playerService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerService = this;
        playQueue = new PlayQueue();
        playerControl = new XmPlayerControl(this);
        continuePlayHandler = new ContinuePlayHandler(this);
        audioFocusChangeProxy = new AudioFocusChangeProxy(continuePlayHandler);
        adsManager = new XmAdsManager();
        historyPreferences = getSharedPreferences("xm_player_history", MODE_PRIVATE);
        binder = new PlayerBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        saveHistoryPos();
        PlayStatisticHolder.getInstance().onPlayEnd();
        handler.removeCallbacks(pauseTask);
        playerControl.release();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(audioFocusChangeProxy);
        playerEventCallbacks.kill();
        adsEventCallbacks.kill();
        mainDataSupportCallbacks.kill();
        audioFocusCallbacks.kill();
        customDataCallbacks.kill();
        playerService = null;
        super.onDestroy();
    }

    public PlayQueue getPlayQueue() {
        return playQueue;
    }

    public XmPlayerControl getPlayerControl() {
        return playerControl;
    }

    public RemoteCallbackList<IXmMainDataSupportDataCallback> getMainDataSupportCallbacks() {
        return mainDataSupportCallbacks;
    }

    public RemoteCallbackList<IXmPlayerEventDispatcher> getPlayerEventCallbacks() {
        return playerEventCallbacks;
    }

    public RemoteCallbackList<IXmAdsEventDispatcher> getAdsEventCallbacks() {
        return adsEventCallbacks;
    }

    public RemoteCallbackList<IXmAudioFocusChangeListener> getAudioFocusCallbacks() {
        return audioFocusCallbacks;
    }

    public RemoteCallbackList<IXmCustomDataCallBack> getCustomDataCallbacks() {
        return customDataCallbacks;
    }

    public ContinuePlayHandler getContinuePlayHandler() {
        return continuePlayHandler;
    }

    public XmAdsManager getAdsManager() {
        return adsManager;
    }

    public PlayableModel getCurrentPlayableModel() {
        return currentPlayableModel;
    }

    public void setCurrentPlayableModel(PlayableModel model) {
        currentPlayableModel = model;
    }

    public void setCommonBusinessDispatcher(IXmCommonBusinessDispatcher dispatcher) {
        commonBusinessDispatcher = dispatcher;
    }

    public void setNeedContinuePlay(boolean needContinuePlay) {
        continuePlayHandler.setNeedContinuePlay(needContinuePlay);
    }

    /**
     * The platform player reaches the network through the system proxy; nothing to set here.
     */
    public void setProxy(Config config) {
    }

    public void setSoundTouchAllParams(float speed, float pitch, float tempo) {
        playerControl.setSoundTouchAllParams(speed, pitch, tempo);
    }

    public void setVolume(float left, float right) {
        playerControl.setVolume(left, right);
    }

    /**
     * Set while the mini player plays a tone over the sound, which stays ducked meanwhile.
     */
    public void setMiniPlayerActive(boolean active) {
        miniPlayerActive = active;
    }

    public boolean isMiniPlayerActive() {
        return miniPlayerActive;
    }

    public int getPlayListSize() {
        return playQueue.getPlayListSize();
    }

    public boolean isPlaying() {
        return playerControl.isPlaying();
    }

    /**
     * Replaces the list. The index follows the current track when the new list holds it, so a
     * reordered list plays on undisturbed.
     */
    public void setPlayList(Map<String, String> params, List<Track> list) {
        playQueue.setPlayList(params, list);
        playQueue.setCurrIndex(list != null ? list.indexOf(currentPlayableModel) : -1);
    }

    public boolean playRadio(Radio radio) {
        playQueue.setPlayList(null, Collections.singletonList(RequestUtil.radioToTrack(radio, false)));
        playQueue.setRadio(radio);
        return play(0);
    }

    /**
     * Makes the sound at index the current one; with play false a sound other than the current
     * one is only loaded into the list's position, to start with startPlay.
     */
    public boolean setPlayIndex(int index, boolean play) {
        PlayableModel model = playQueue.getPlayableModel(index);
        if (model == null) {
            return false;
        }
        if (play) {
            return play(index);
        }
        if (!model.equals(currentPlayableModel)) {
            playerControl.stop();
            playerControl.resetPlayer();
        }
        switchTo(index, model);
        return true;
    }

    public boolean play(int index) {
        PlayableModel model = playQueue.getPlayableModel(index);
        if (model == null) {
            return false;
        }
        // The sound already loaded goes on (or starts again once ended) rather than reloading.
        boolean loaded = model.equals(currentPlayableModel);
        switchTo(index, model);
        if (loaded && (playerControl.isPlaying() || playerControl.play())) {
            return true;
        }
        Track track = (Track) model;
        String url = getTrackUrl(track);
        if (TextUtils.isEmpty(url)) {
            playerControl.resetPlayer();
            if (isTrackKind(track) && !track.isAuthorized()) {
                requestPlayInfo(index, track);
                return false;
            }
            onError(new XmPlayerException(ERROR_NO_PLAY_URL, 0, null));
            return false;
        }
        if (track.getAlbum() != null) {
            historyPreferences.edit().putString("album_" + track.getAlbum().getAlbumId(),
                    String.valueOf(track.getDataId())).apply();
        }
        playerControl.init(url, getStartPosition(track));
        return true;
    }

    /**
     * A track this user may not play comes without an address: the server's play info gives the
     * address when the user may play it after all, and otherwise says why not; that code is the
     * cause of the error (the app's purchase guide reads it).
     */
    private void requestPlayInfo(int index, Track track) {
        PaymentApi.getTrackPlayInfo(track.getDataId(), new ResponseCallback<IOTPlayInfo>() {
            @Override
            public void onSuccess(IOTPlayInfo playInfo) {
                if (!track.equals(currentPlayableModel)) {
                    return;
                }
                if (playInfo != null && playInfo.getPlay64() != null) {
                    track.setPlayUrl64(playInfo.getPlay64().getUrl());
                }
                if (TextUtils.isEmpty(getTrackUrl(track))) {
                    XmPlayerService.this.onError(new XmPlayerException(ERROR_NO_PLAY_URL, 0, null));
                } else {
                    play(index);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (track.equals(currentPlayableModel)) {
                    XmPlayerService.this.onError(new XmPlayerException(ERROR_NO_PLAY_URL, 0, error == null ? null : error.getError()));
                }
            }
        });
    }

    private void switchTo(int index, PlayableModel model) {
        PlayableModel last = currentPlayableModel;
        if (!model.equals(last)) {
            saveHistoryPos();
            PlayStatisticHolder.getInstance().onPlayEnd();
        }
        playQueue.setCurrIndex(index);
        currentPlayableModel = model;
        if (!model.equals(last)) {
            dispatchPlayerEvent(d -> d.onSoundSwitch(last instanceof Track ? (Track) last : null, (Track) model));
        }
    }

    /**
     * Resumes the current sound, or loads it again when it is not loaded.
     */
    public boolean startPlay() {
        if (playerControl.play()) {
            return true;
        }
        int index = playQueue.getCurrIndex();
        return play(index < 0 ? 0 : index);
    }

    public boolean pausePlay() {
        return playerControl.pause();
    }

    /**
     * Pauses after delayMs; 0 or less cancels a pending pause.
     */
    public void pausePlayInMillis(long delayMs) {
        handler.removeCallbacks(pauseTask);
        if (delayMs > 0) {
            handler.postDelayed(pauseTask, delayMs);
        }
    }

    public boolean stopPlay() {
        return playerControl.stop();
    }

    public boolean playNext() {
        int index = playQueue.getNextIndex(true);
        return index >= 0 && play(index);
    }

    public boolean playPre() {
        int index = playQueue.getPreIndex();
        return index >= 0 && play(index);
    }

    /**
     * A downloaded file first, then the best online address; empty when the track may not play.
     */
    private String getTrackUrl(Track track) {
        if (isTrackKind(track)) {
            String path = SoundFileCache.getPlayablePath(commonBusinessDispatcher, track);
            if (path != null) {
                return path;
            }
        }
        String[] urls = {track.getPlayUrl64M4a(), track.getPlayUrl64(), track.getPlayUrl32(), track.getPlayUrl24M4a()};
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    private static boolean isTrackKind(PlayableModel model) {
        return model instanceof Track
                && ("track".equals(model.getKind()) || "paid_track".equals(model.getKind()));
    }

    /**
     * Where a track was left, unless breakpoint resume is off or it was left at its end.
     */
    private int getStartPosition(Track track) {
        if (!isTrackKind(track) || !PlayerServiceHelper.getInstance(this).isBreakpointResume()) {
            return 0;
        }
        int position = historyPreferences.getInt("pos_" + track.getDataId(), 0);
        if (track.getDuration() > 0 && position >= track.getDuration() * 1000 - 1000) {
            return 0;
        }
        return position;
    }

    private void saveHistoryPos() {
        if (isTrackKind(currentPlayableModel) && playerControl.getPlayerState() != XmPlayerControl.STATE_COMPLETED
                && playerControl.getPlayCurrPosition() > 0) {
            setHistoryPosById(currentPlayableModel.getDataId(), playerControl.getPlayCurrPosition());
        }
    }

    public void setHistoryPosById(long id, int position) {
        historyPreferences.edit().putInt("pos_" + id, position).apply();
    }

    /**
     * The position (ms) the sound with this id was left at, or null when it has none.
     */
    public String getHistoryPos(String id) {
        String key = "pos_" + id;
        return historyPreferences.contains(key) ? String.valueOf(historyPreferences.getInt(key, 0)) : null;
    }

    /**
     * The id of the track of this album played last, or null.
     */
    public String getLastPlayTrackInAlbum(String albumId) {
        return historyPreferences.getString("album_" + albumId, null);
    }

    public void sendSuccess(String result, int type, long callbackId) {
        for (IXmCustomDataCallBack callBack : snapshot(customDataCallbacks)) {
            try {
                callBack.onSuccess(result, type, callbackId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendError(String message, long callbackId) {
        for (IXmCustomDataCallBack callBack : snapshot(customDataCallbacks)) {
            try {
                callBack.onError(message, callbackId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // Events from XmPlayerControl, passed on to the clients.

    void onBufferingStart() {
        dispatchPlayerEvent(IXmPlayerEventDispatcher::onBufferingStart);
    }

    void onBufferingStop() {
        dispatchPlayerEvent(IXmPlayerEventDispatcher::onBufferingStop);
    }

    void onBufferProgress(int percent) {
        dispatchPlayerEvent(d -> d.onBufferProgress(percent));
    }

    void onSoundPrepared() {
        dispatchPlayerEvent(IXmPlayerEventDispatcher::onSoundPrepared);
    }

    void onPlayStart() {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(audioFocusChangeProxy,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        PlayStatisticHolder.getInstance().onPlayStart(currentPlayableModel);
        dispatchPlayerEvent(IXmPlayerEventDispatcher::onPlayStart);
    }

    void onPlayPause() {
        saveHistoryPos();
        dispatchPlayerEvent(IXmPlayerEventDispatcher::onPlayPause);
    }

    void onPlayStop() {
        saveHistoryPos();
        PlayStatisticHolder.getInstance().onPlayEnd();
        dispatchPlayerEvent(IXmPlayerEventDispatcher::onPlayStop);
    }

    void onPlayProgress(int position, int duration) {
        dispatchPlayerEvent(d -> d.onPlayProgress(position, duration));
    }

    void onError(XmPlayerException exception) {
        dispatchPlayerEvent(d -> d.onError(exception));
    }

    /**
     * Reports the end of the sound, then goes on by the play mode unless a listener has already
     * switched to another sound.
     */
    void onSoundPlayComplete() {
        PlayableModel completed = currentPlayableModel;
        PlayStatisticHolder.getInstance().onPlayEnd();
        if (completed != null) {
            historyPreferences.edit().remove("pos_" + completed.getDataId()).apply();
        }
        boolean hasNext = playQueue.getNextIndex(false) >= 0;
        dispatchPlayerEvent(d -> d.onSoundPlayComplete(hasNext));
        if (currentPlayableModel != completed) {
            return;
        }
        int next = playQueue.getNextIndex(false);
        if (next >= 0) {
            play(next);
        }
    }

    private interface PlayerEvent {
        void send(IXmPlayerEventDispatcher dispatcher) throws RemoteException;
    }

    private void dispatchPlayerEvent(PlayerEvent event) {
        for (IXmPlayerEventDispatcher dispatcher : snapshot(playerEventCallbacks)) {
            try {
                event.send(dispatcher);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The registered callbacks, copied out so that a callback may register, unregister or cause
     * further events while it is called.
     */
    private static <E extends IInterface> List<E> snapshot(RemoteCallbackList<E> callbacks) {
        List<E> list = new ArrayList<>();
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            list.add(callbacks.getBroadcastItem(i));
        }
        callbacks.finishBroadcast();
        return list;
    }
}
