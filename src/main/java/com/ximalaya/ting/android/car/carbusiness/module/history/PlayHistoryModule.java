/*
 * Turns player status callbacks into play history. onPlayStart opens a stretch by noting the
 * current sound and start time, onPlayProgress keeps the latest position, and pause, stop,
 * completion, error or a sound switch close the stretch through recordPlaying. A closed stretch
 * becomes a record chosen by the sound's kind; tracks and radios are added to LocalHistoryCache,
 * and the record is uploaded through PlayHistoryManager when LoginService reports a login. History
 * listeners are then notified on the main thread whether or not the upload succeeds. A sound
 * switch also saves the player's list and index and notifies the play listeners, while queries,
 * deletions and replays go to a PlayHistoryImpl built on first use.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The play-history module (HistoryService). Queries go to PlayHistoryImpl; this module records
 * what plays: each stretch of listening (from play start to pause, stop, completion or switch) is
 * one play record, kept in LocalHistoryCache and uploaded to the server when logged in, after which
 * the history listeners are told. The play list and index are saved for resuming after a restart.
 */
public class PlayHistoryModule extends BaseModule implements HistoryService {
    /**
     * CopyOnWriteArrayList lets listeners add or remove themselves while a posted notification is
     * looping over the list. historyListeners hear about new play records, playListeners about
     * sound switches.
     */
    private final List<HistoryReadyListener> historyListeners = new CopyOnWriteArrayList<>();
    private final List<HistoryReadyListener> playListeners = new CopyOnWriteArrayList<>();
    /**
     * Every notification is posted here, so listeners run on the main thread whichever thread the
     * player or upload callback uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayHistoryImpl historyImpl;
    /**
     * The sound being listened to, when listening to it began (0 while not listening) and the
     * last position the player reported in it.
     */
    private PlayableModel playingModel;
    /**
     * 0 marks that no stretch is open; recordPlaying resets it to 0 when it closes one.
     */
    private long playStartedAt;
    private int playPositionMs;

    private final IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            // Keeps a sound already set by onSoundSwitch, and a repeated start while playing keeps
            // the first start time, so one stretch is not split.
            if (playingModel == null) {
                playingModel = player().getCurrSound();
            }
            if (playStartedAt == 0) {
                playStartedAt = System.currentTimeMillis();
            }
        }

        @Override
        public void onPlayPause() {
            recordPlaying();
        }

        @Override
        public void onPlayStop() {
            recordPlaying();
        }

        @Override
        public void onSoundPlayComplete(boolean hasNext) {
            recordPlaying();
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // The old sound's stretch is closed first, while playingModel still points to it; the
            // position is reset so the new sound does not inherit the old one's progress. The new
            // stretch opens at the next onPlayStart, since recordPlaying leaves playStartedAt at
            // 0.
            recordPlaying();
            playingModel = curModel;
            playPositionMs = 0;
            saveLastPlay();
            notifyListeners(playListeners);
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            // Position in milliseconds; recordPlaying turns the last value into played seconds.
            playPositionMs = currPos;
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            recordPlaying();
            return false;
        }
    };

    /**
     * The Holder class is loaded, and the single instance built, on the first call; the JVM runs
     * that class initialization once.
     */
    public static PlayHistoryModule getInstance() {
        return Holder.instance;
    }

    /**
     * Made on first use: PlayHistoryImpl looks up LoginService in ModuleRegistry, whose set-up
     * builds this module.
     */
    private PlayHistoryImpl history() {
        if (historyImpl == null) {
            historyImpl = new PlayHistoryImpl();
        }
        return historyImpl;
    }

    /**
     * Looked up on each call rather than kept in a field.
     */
    private XmPlayerManager player() {
        return XmPlayerManager.getInstance(AppContext.getContext());
    }

    @Override
    public void init(Context appCtx) {
        // Stretches only open once this listener is attached, since onPlayStart is what opens
        // them.
        player().addPlayerStatusListener(playerStatusListener);
    }

    @Override
    public void release() {
        player().removePlayerStatusListener(playerStatusListener);
    }

    /**
     * Leaving the play page records the listening so far, so the history page shows it; the
     * stretch goes on from now while the sound keeps playing.
     */
    public void onLeavePlayPage() {
        // Read before recordPlaying so a new stretch opens only if the sound is still playing. A
        // stretch begun at 0 s and a leave at 90 s records a 90 s duration, then a new stretch
        // starts at 90 s; when paused, no stretch was open and nothing changes.
        boolean playing = player().isPlaying();
        recordPlaying();
        if (playing) {
            playStartedAt = System.currentTimeMillis();
        }
    }

    private void saveLastPlay() {
        CommonTrackList<Track> list = player().getCommonTrackList();
        // Without a track list nothing is saved, not even the index.
        if (list == null) {
            return;
        }
        LocalHistoryCache.getInstance().saveLastPlayList(list);
        LocalHistoryCache.getInstance().saveLastPlayIndex(player().getCurrentIndex());
        // A live sound additionally calls savePlayLiveModule on the cache.
        if (playingModel != null && "live_flv".equals(playingModel.getKind())) {
            LocalHistoryCache.getInstance().savePlayLiveModule();
        }
    }

    /**
     * Ends the current stretch of listening and records it; nothing when no stretch is open.
     */
    private void recordPlaying() {
        // Needs both a sound and an open stretch; a pause followed by a stop therefore records
        // only once.
        if (playingModel == null || playStartedAt == 0) {
            return;
        }
        long endedAt = System.currentTimeMillis();
        IOTHistoryPlayRecordFull record = toRecord(playingModel);
        long startedAt = playStartedAt;
        // Cleared before the null check so a sound that yields no record still closes its stretch.
        playStartedAt = 0;
        if (record == null) {
            return;
        }
        record.setStartedAt(startedAt);
        record.setEndedAt(endedAt);
        // Truncated to whole seconds: 65432 ms gives 65. The duration is the wall time of the
        // stretch, so 125500 ms between start and end gives 125.
        record.setPlayedSecs(playPositionMs / 1000);
        record.setDuration((int) ((endedAt - startedAt) / 1000));
        // Only tracks and radios go to the local cache; a live record (type 3) skips it and is
        // only sent in the upload below.
        if (record.getContentType() == 1) {
            LocalHistoryCache.getInstance().addPlayHistory(record);
        } else if (record.getContentType() == 2) {
            LocalHistoryCache.getInstance().addRadioHistory(record.getRadio());
        }
        LoginService loginService = ModuleRegistry.getModule(LoginService.class);
        // Without a login nothing is uploaded and listeners are told at once.
        if (loginService == null || !loginService.isLogin()) {
            notifyListeners(historyListeners);
            return;
        }
        List<IOTHistoryPlayRecordFull> records = new ArrayList<>(1);
        records.add(record);
        // Listeners are told after the upload either way.
        PlayHistoryManager.getInstance().uploadPlayRecords(records, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                notifyListeners(historyListeners);
            }

            @Override
            public void onError(ErrorResponse error) {
                // The batch is kept by PlayHistoryManager and sent again with the next upload.
                notifyListeners(historyListeners);
            }
        });
    }

    /**
     * A track is content type 1, a radio or radio programme 2, a live 3; other sounds make no
     * record.
     */
    private IOTHistoryPlayRecordFull toRecord(PlayableModel model) {
        // The kind check runs before the class checks, so a live is recognized by its kind alone.
        IOTHistoryPlayRecordFull record = new IOTHistoryPlayRecordFull();
        String kind = model.getKind();
        if ("live_flv".equals(kind)) {
            List<IOTLive> lives = LivePlayQueue.getInstance().getLives();
            int index = LivePlayQueue.getInstance().getCurrentIndex();
            // The live comes from LivePlayQueue's current position; an empty queue or an index out
            // of range gives no record.
            if (lives == null || index < 0 || index >= lives.size()) {
                return null;
            }
            record.setContentType(3);
            record.setLive(lives.get(index));
        } else if (model instanceof Schedule) {
            // A programme is recorded as its radio, carrying only the radio id and name.
            IOTRadio radio = new IOTRadio();
            radio.setId(((Schedule) model).getRadioId());
            radio.setName(((Schedule) model).getRadioName());
            record.setContentType(2);
            record.setRadio(radio);
        } else if (model instanceof Radio) {
            IOTRadio radio = IotDataUtils.fromRadio((Radio) model);
            radio.setName(((Radio) model).getRadioName());
            record.setContentType(2);
            record.setRadio(radio);
        } else if (model instanceof Track) {
            Track track = (Track) model;
            record.setContentType(1);
            record.setTrack(IotDataUtils.toIotTrackFull(track));
            // The album is attached only when the track has one, with just its id and title.
            SubordinatedAlbum album = track.getAlbum();
            if (album != null) {
                IOTAlbumFull albumFull = new IOTAlbumFull();
                albumFull.setId(album.getAlbumId());
                albumFull.setTitle(album.getAlbumTitle());
                record.setAlbum(albumFull);
            }
        } else {
            return null;
        }
        return record;
    }

    private void notifyListeners(List<HistoryReadyListener> listeners) {
        // Listeners run later on the main thread, not inside the calling callback.
        mainHandler.post(() -> {
            for (HistoryReadyListener listener : listeners) {
                listener.onReady();
            }
        });
    }

    @Override
    public void deletePlayRecord(IOTHistoryPlayRecordFull record, ResponseCallback<Void> callback) {
        history().deletePlayRecord(record, callback);
    }

    @Override
    public void deletePlayRecords(List<IOTHistoryPlayRecordFull> records, ResponseCallback<Void> callback) {
        history().deletePlayRecords(records, callback);
    }

    @Override
    public void fetchPlayHistoryPage(ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>> callback) {
        history().fetchPlayHistoryPage(callback);
    }

    @Override
    public void fetchLastPlayList(ResponseCallback<CommonTrackList<Track>> callback) {
        history().fetchLastPlayList(callback);
    }

    @Override
    public int getLastPlayIndex() {
        return history().getLastPlayIndex();
    }

    @Override
    public void playRecord(IOTHistoryPlayRecordFull record, ResponseCallback<Void> callback) {
        history().playRecord(record, callback);
    }

    @Override
    public void addHistoryListener(HistoryReadyListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once.
        if (!historyListeners.contains(listener)) {
            historyListeners.add(listener);
        }
    }

    @Override
    public void removeHistoryListener(HistoryReadyListener listener) {
        historyListeners.remove(listener);
    }

    @Override
    public void addPlayListener(HistoryReadyListener listener) {
        if (!playListeners.contains(listener)) {
            playListeners.add(listener);
        }
    }

    @Override
    public void removePlayListener(HistoryReadyListener listener) {
        playListeners.remove(listener);
    }

    private static final class Holder {
        static final PlayHistoryModule instance = new PlayHistoryModule();
    }
}
