/*
 * Binds XmPlayerService and sends each query and command over its IXmPlayer binder through call or
 * run, which give back a fixed fallback whenever no binder is held or a RemoteException is thrown.
 * On connection the eventDispatcher stub is registered with the service and only then is the
 * binder published, after which player events flow to the status listeners, with sound-switch
 * tracks first mapped back to the Radio or Schedule they came from. The schedules field, set by
 * playSchedule and cleared by the other list and radio methods, feeds that mapping. Callers get
 * the singleton, call init and wait for onConnected, because commands sent before then are
 * dropped.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayer;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEventDispatcher;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.player.statistic.PlayStatisticManager;
import com.ximalaya.ting.android.opensdk.util.RequestUtil;
import com.ximalaya.ting.android.opensdk.util.SoundFileCache;
import com.ximalaya.ting.android.opensdk.util.TimeRangeParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The app's handle on the player: binds XmPlayerService, passes every request to its binder and
 * hands the player's events to the status listeners. Radios and programmes play as tracks; the
 * current sound is given back as the Radio or Schedule it was played from.
 */
public class XmPlayerManager {
    /**
     * Volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null value also sees the fully built object.
     */
    private static volatile XmPlayerManager instance;

    /**
     * Taken from whichever context reached the first getInstance call, reduced to the application
     * context so the singleton holds no Activity; contexts passed later are ignored.
     */
    private final Context context;
    /**
     * Null until onServiceConnected has registered the event stub, and null again after
     * onServiceDisconnected; call and run test it before each use.
     */
    private IXmPlayer player;
    /**
     * True from a successful bindService until onServiceConnected, so a second init in between
     * does not bind again; stays false when bindService returns false, letting init retry.
     */
    private boolean binding;
    /**
     * Copy-on-write lists iterate over a snapshot, so a listener can be added or removed while a
     * callback is being delivered without breaking the loop.
     */
    private final List<IConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<IXmPlayerStatusListener> playerStatusListeners = new CopyOnWriteArrayList<>();
    /** The programmes last handed to playSchedule, to give back for their tracks. */
    private List<Schedule> schedules;

    /**
     * Called on each onServiceConnected, including after a reconnect; a listener added once the
     * binder is already held gets no call, so check isConnected as well.
     */
    public interface IConnectListener {
        void onConnected();
    }

    /**
     * Unlike java.util.function types, these let a lambda throw RemoteException, which call then
     * catches in one place.
     */
    private interface Call<T> {
        T run(IXmPlayer player) throws RemoteException;
    }

    private interface VoidCall {
        void run(IXmPlayer player) throws RemoteException;
    }

    public static XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (XmPlayerManager.class) {
                if (instance == null) {
                    instance = new XmPlayerManager(context);
                }
            }
        }
        return instance;
    }

    private XmPlayerManager(Context context) {
        // The application context lives as long as the process, matching the singleton's lifetime.
        this.context = context.getApplicationContext();
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cleared before any early return, so a failed connection does not leave init blocked.
            binding = false;
            IXmPlayer connected = IXmPlayer.Stub.asInterface(service);
            if (connected == null) {
                return;
            }
            try {
                // If either setup call fails the method returns before publishing, so player stays
                // null, every request falls back, and connect listeners are not told.
                connected.registePlayerListener(eventDispatcher);
                connected.setPlayStatisticClassName(PlayStatisticManager.class.getName());
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
            // Published only after setup, so no command reaches a player whose events would go
            // unheard.
            player = connected;
            for (IConnectListener listener : connectListeners) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is dropped; binding is not reset and connect listeners hear nothing
            // of the loss.
            player = null;
        }
    };

    /**
     * Binds the player service; with startService it is also started, so that it plays on when
     * the app unbinds. Connect listeners hear when the binding is made.
     */
    public void init(boolean startService) {
        // A no-op while connected or while a bind is pending.
        if (player != null || binding) {
            return;
        }
        Intent intent = new Intent(context, XmPlayerService.class);
        if (startService) {
            context.startService(intent);
        }
        // bindService's result becomes the pending flag; with BIND_AUTO_CREATE the service is
        // created if it is not running.
        binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isConnected() {
        return player != null;
    }

    public void addConnectListener(IConnectListener listener) {
        // Null is ignored and duplicates are judged by equals, so adding the same listener twice
        // still yields one callback per event.
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeConnectListener(IConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !playerStatusListeners.contains(listener)) {
            playerStatusListeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        playerStatusListeners.remove(listener);
    }

    /**
     * The player plays no sound ads (see XmAdsManager), so ads listeners are never called.
     */
    public void addAdsStatusListener(IXmAdsStatusListener listener) {
    }

    public void removeAdsStatusListener(IXmAdsStatusListener listener) {
    }

    /**
     * Reads the field once into a local so a disconnect between the null check and the call cannot
     * cause a NullPointerException. Example: getCurrentIndex returns -1 both before connection and
     * when the binder call throws RemoteException; other exceptions are not caught.
     */
    private <T> T call(Call<T> call, T fallback) {
        IXmPlayer current = player;
        if (current == null) {
            return fallback;
        }
        try {
            return call.run(current);
        } catch (RemoteException e) {
            e.printStackTrace();
            return fallback;
        }
    }

    /**
     * Wraps a void command so it shares call's null check and RemoteException handling.
     */
    private void run(VoidCall call) {
        call(p -> {
            call.run(p);
            return null;
        }, null);
    }

    // ---- the list and the current sound

    /**
     * The current sound: a Track, or the Radio or Schedule that was played; null when none.
     */
    public PlayableModel getCurrSound() {
        // Two binder calls, the index and then the track at it; the track is then mapped by
        // toPlayedModel.
        return toPlayedModel(call(p -> p.getTrack(p.getCurrIndex()), null));
    }

    /**
     * The current sound when it is a track, else null.
     */
    public Track getCurrTrack() {
        PlayableModel model = getCurrSound();
        return model instanceof Track ? (Track) model : null;
    }

    /**
     * A "radio" track becomes the player's current Radio, or stays a track when that is null. A
     * "schedule" track becomes the first saved Schedule with the same data id. Example: dataId 42
     * with a saved Schedule whose id is 42 gives that Schedule. Any other kind, or no match, gives
     * back the track itself.
     */
    private PlayableModel toPlayedModel(Track track) {
        if (track == null) {
            return null;
        }
        if ("radio".equals(track.getKind())) {
            // Costs one more binder call each time a radio track is mapped.
            Radio radio = call(IXmPlayer::getRadio, null);
            if (radio != null) {
                return radio;
            }
        } else if ("schedule".equals(track.getKind()) && schedules != null) {
            for (Schedule schedule : schedules) {
                if (schedule.getDataId() == track.getDataId()) {
                    return schedule;
                }
            }
        }
        return track;
    }

    public int getCurrentIndex() {
        return call(IXmPlayer::getCurrIndex, -1);
    }

    public int getPlayListSize() {
        return call(IXmPlayer::getPlayListSize, 0);
    }

    /**
     * A copy of the whole list, which the player hands out in pages.
     */
    public List<Track> getPlayList() {
        return call(p -> {
            List<Track> list = new ArrayList<>();
            int size = p.getPlayListSize();
            // Fetches pages 0, 1, … until the collected size reaches the reported list size or a
            // page comes back null or empty. If pages held 20 tracks, a list of 45 takes pages 0,
            // 1 and 2; a size of 0 fetches nothing.
            for (int page = 0; list.size() < size; page++) {
                List<Track> part = p.getPlayList(page);
                if (part == null || part.isEmpty()) {
                    break;
                }
                list.addAll(part);
            }
            return list;
        }, new ArrayList<>());
    }

    /**
     * The params of the list's page; the map is the player's own, so changes to it stay.
     */
    public Map<String, String> getParams() {
        return call(IXmPlayer::getParam, null);
    }

    public CommonTrackList<Track> getCommonTrackList() {
        CommonTrackList<Track> trackList = new CommonTrackList<>();
        // Tracks and params come from separate binder calls, and params is null when not
        // connected.
        trackList.setTracks(getPlayList());
        trackList.setParams(getParams());
        return trackList;
    }

    public PlayMode getPlayMode() {
        String mode = call(IXmPlayer::getPlayMode, "");
        // An empty string, which is also the not-connected fallback, means list mode; any other
        // string must equal a PlayMode constant name or valueOf throws.
        return TextUtils.isEmpty(mode) ? PlayMode.PLAY_MODEL_LIST : PlayMode.valueOf(mode);
    }

    public void setPlayMode(PlayMode mode) {
        // Sends the enum's string form, which getPlayMode turns back with valueOf.
        run(p -> p.setPlayMode(mode.toString()));
    }

    public boolean hasNextSound() {
        return call(IXmPlayer::hasNextSound, false);
    }

    public boolean hasPreSound() {
        return call(IXmPlayer::hasPreSound, false);
    }

    public void updateTrackInPlayList(Track track) {
        run(p -> p.updateTrackInPlayList(track));
    }

    // ---- state

    public boolean isPlaying() {
        return call(IXmPlayer::isPlaying, false);
    }

    /**
     * True while the sound loads or waits for data.
     */
    public boolean isBuffering() {
        return call(IXmPlayer::isBuffering, false);
    }

    public int getPlayCurrPosition() {
        return call(IXmPlayer::getPlayCurrPosition, 0);
    }

    /**
     * Where the sound with this id was left, in ms; 0 when it has not been played.
     */
    public int getHistoryPos(long dataId) {
        // The id travels as a decimal string; a null or empty answer, including the not-connected
        // fallback, becomes 0, and any other answer must parse as an int.
        String position = call(p -> p.getHistoryPos(String.valueOf(dataId)), null);
        return TextUtils.isEmpty(position) ? 0 : Integer.parseInt(position);
    }

    public void setHistoryPosById(long dataId, int position) {
        run(p -> p.setHistoryPosById(dataId, position));
    }

    // ---- control

    public boolean play() {
        // Returns the player's own result, or false when not connected.
        return call(IXmPlayer::startPlay, false);
    }

    public boolean play(int index) {
        return call(p -> p.play(index), false);
    }

    public boolean pause() {
        return call(IXmPlayer::pausePlay, false);
    }

    public boolean stop() {
        return call(IXmPlayer::stopPlay, false);
    }

    public boolean playNext() {
        return call(IXmPlayer::playNext, false);
    }

    public boolean playPre() {
        return call(IXmPlayer::playPre, false);
    }

    public boolean seekTo(int position) {
        return call(p -> p.seekTo(position), false);
    }

    public void playList(List<Track> list, int index) {
        playList(null, list, index);
    }

    public void playList(CommonTrackList<Track> list, int index) {
        playList(list.getParams(), list.getTracks(), index);
    }

    /**
     * Clears the saved programmes even when not connected, so later events are not mapped to an
     * older programme list. Setting the list and starting the index are two binder calls, and both
     * are skipped together when there is no binder.
     */
    private void playList(Map<String, String> params, List<Track> list, int index) {
        schedules = null;
        run(p -> {
            p.setPlayList(params, list);
            p.play(index);
        });
    }

    /**
     * Replaces the list and makes index the current sound without starting it; the current
     * sound plays on when it is that one.
     */
    public void setPlayList(CommonTrackList<Track> list, int index) {
        setPlayList(list.getParams(), list.getTracks(), index);
    }

    public void setPlayList(List<Track> list, int index) {
        setPlayList(null, list, index);
    }

    private void setPlayList(Map<String, String> params, List<Track> list, int index) {
        schedules = null;
        run(p -> {
            p.setPlayList(params, list);
            // Unlike play, only moves the current position.
            p.setPlayIndex(index);
        });
    }

    public void playRadio(Radio radio) {
        // From here on, radio tracks are mapped through the player's getRadio instead of the saved
        // programmes.
        schedules = null;
        run(p -> p.playRadio(radio));
    }

    /**
     * Plays the programmes from index; -1 plays the one on air now (or the first).
     */
    public void playSchedule(List<Schedule> scheduleList, int index) {
        // Null or empty input changes nothing, not even the saved programmes.
        if (scheduleList == null || scheduleList.isEmpty()) {
            return;
        }
        // A negative index selects the first programme whose start and end, joined by a hyphen,
        // have range state 1, and falls back to 0. Example: three programmes where only the second
        // has state 1 give index 1.
        if (index < 0) {
            index = 0;
            for (int i = 0; i < scheduleList.size(); i++) {
                Schedule schedule = scheduleList.get(i);
                if (TimeRangeParser.getTimeRangeState(schedule.getStartTime() + "-" + schedule.getEndTime()) == 1) {
                    index = i;
                    break;
                }
            }
        }
        // An effectively final copy, since index may be reassigned above and a lambda can capture
        // only effectively final variables.
        int playIndex = index;
        List<Track> tracks = RequestUtil.schedulesToTracks(scheduleList);
        // Saved as a copy, and before the play call, so sound-switch events for these tracks can
        // be mapped back to Schedule objects and later edits to the caller's list do not affect
        // that lookup.
        schedules = new ArrayList<>(scheduleList);
        run(p -> {
            p.setPlayList(null, tracks);
            p.play(playIndex);
        });
    }

    /**
     * Loads the radio's programmes of that weekday (0 Sunday to 6 Saturday) and plays the one at
     * index.
     */
    public void playRadioSchedule(Radio radio, int weekday, int index) {
        // Both values go to the request as decimal strings.
        Map<String, String> params = new HashMap<>();
        params.put("radio_id", String.valueOf(radio.getDataId()));
        params.put("weekday", String.valueOf(weekday));
        CommonRequest.getSchedules(params, new ResponseCallback<ScheduleList>() {
            @Override
            public void onSuccess(ScheduleList scheduleList) {
                // An index past the end, a null result or an error plays nothing and tells the
                // caller nothing; a negative index passes through, so playSchedule picks the
                // programme on air.
                if (scheduleList == null || scheduleList.getmScheduleList() == null
                        || index >= scheduleList.getmScheduleList().size()) {
                    return;
                }
                List<Schedule> list = scheduleList.getmScheduleList();
                for (Schedule schedule : list) {
                    // Each programme gets the radio's name before the list is handed on.
                    schedule.setRadioName(radio.getRadioName());
                }
                playSchedule(list, index);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }

    // ---- the mini player and the cache

    /**
     * Plays a tone from the app's assets over the sound.
     */
    public void playAssetFile(String assetFileName) {
        run(p -> p.playAssetFile(assetFileName));
    }

    public void playLocalFile(String filePath) {
        run(p -> p.playLocalFile(filePath));
    }

    public void stopLocalFile() {
        run(IXmPlayer::stopLocalFile);
    }

    /**
     * Deletes the player's cached sound files, except that of the sound playing.
     */
    public void clearPlayCache() {
        run(IXmPlayer::clearPlayCache);
    }

    /**
     * The size in bytes of the player's cached sound files.
     */
    public static long getPlayerCacheSize() {
        // A static read of the cache directory on disk, not a binder call, so it works without a
        // connection; it returns 0 before any getInstance call.
        if (instance == null) {
            return 0;
        }
        long size = 0;
        File[] files = new File(SoundFileCache.getDownloadDir(instance.context)).listFiles();
        // listFiles gives null when the directory is missing or unreadable, which counts as 0
        // bytes.
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Hands an event to each status listener in turn; one that an earlier listener removed (its
     * page closed) hears no more.
     */
    private void dispatch(Consumer<IXmPlayerStatusListener> event) {
        // A listener added during a callback is not in the snapshot being walked, so it first
        // hears the next event.
        for (IXmPlayerStatusListener listener : playerStatusListeners) {
            if (playerStatusListeners.contains(listener)) {
                event.accept(listener);
            }
        }
    }

    /**
     * Registered with the service in onServiceConnected; each callback is handed to the listeners
     * unchanged except the sound switch.
     */
    private final IXmPlayerEventDispatcher eventDispatcher = new IXmPlayerEventDispatcher.Stub() {
        @Override
        public void onPlayStart() {
            dispatch(listener -> listener.onPlayStart());
        }

        @Override
        public void onPlayPause() {
            dispatch(listener -> listener.onPlayPause());
        }

        @Override
        public void onPlayStop() {
            dispatch(listener -> listener.onPlayStop());
        }

        @Override
        public void onSoundPlayComplete(boolean hasNext) {
            dispatch(listener -> listener.onSoundPlayComplete(hasNext));
        }

        @Override
        public void onSoundPrepared() {
            dispatch(listener -> listener.onSoundPrepared());
        }

        @Override
        public void onSoundSwitch(Track lastTrack, Track curTrack) {
            // Both tracks are mapped once, before dispatch, so every listener gets the same
            // objects, built from the programmes saved at the time of the event.
            PlayableModel lastModel = toPlayedModel(lastTrack);
            PlayableModel curModel = toPlayedModel(curTrack);
            dispatch(listener -> listener.onSoundSwitch(lastModel, curModel));
        }

        @Override
        public void onBufferingStart() {
            dispatch(listener -> listener.onBufferingStart());
        }

        @Override
        public void onBufferingStop() {
            dispatch(listener -> listener.onBufferingStop());
        }

        @Override
        public void onBufferProgress(int percent) {
            dispatch(listener -> listener.onBufferProgress(percent));
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            // Positions are passed through as the player reports them.
            dispatch(listener -> listener.onPlayProgress(currPos, duration));
        }

        @Override
        public void onError(XmPlayerException exception) {
            // The player's exception object is handed on as it is to each listener.
            dispatch(listener -> listener.onError(exception));
        }
    };
}
