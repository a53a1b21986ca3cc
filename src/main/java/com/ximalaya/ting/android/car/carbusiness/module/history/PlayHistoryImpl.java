/*
 * Serves audio play history and routes each operation by login state. Fetching and deleting go to
 * PlayHistoryManager when the user is logged in. When logged out, deletion goes to the on-device
 * LocalHistoryCache, which also supplies the last play index and the last play list in either
 * state. Replaying a record fetches the album's track page, finds the recorded track in it and
 * starts playback from that index. Radio records are handed directly to PlayTools.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.carbusiness.MainThreadCallback;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncExecutor;
import com.ximalaya.ting.android.car.carbusiness.async.IoTask;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * xm audio play history service
 */
public class PlayHistoryImpl implements HistoryService {

    private LoginService loginService;

    public PlayHistoryImpl() {
        // Looked up once from ModuleRegistry at construction, so the LoginService module must
        // already be registered when this class is built.
        loginService = ModuleRegistry.getModule(LoginService.class);
    }

    /**
     * Wraps the single record in a one-element list and hands it to deletePlayRecords, so it
     * follows the same login-based routing as a batch. A null record reports error -1, but only
     * when a callback is given.
     */
    @Override
    public void deletePlayRecord(IOTHistoryPlayRecordFull record, ResponseCallback<Void> callback) {
        if (record == null) {
            if (callback != null) {
                callback.onError(new ErrorResponse(-1,"参数不能为null"));
            }
            return;
        }
        List<IOTHistoryPlayRecordFull> playRecordList = new ArrayList<>(1);
        playRecordList.add(record);
        deletePlayRecords(playRecordList, callback);
    }

    /**
     * Starts playback from a history record. Content type 1 plays the
     * album track and 2 plays the radio. Any other type, or a record that isEmpty rejects,
     * returns without calling the callback.
     */
    @Override
    public void playRecord(final IOTHistoryPlayRecordFull record, final ResponseCallback<Void> callback) {
        if (ObjectUtils.isEmpty(record)) {
            return;
        }

        // Album records need a page of album tracks around the recorded track, so playback waits
        // for the network call below.
        if (record.getContentType() == 1) {
            IOTAlbum album = record.getAlbum();
            final IOTTrackFull track = record.getTrack();
            if (album == null) {
                Log.w("PlayHistoryImpl", "PlayHistoryImpl/playHistorySound: album is null");
                return;
            }

            XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());
            final long trackId = track.getId();
            // no saved position yet: start from the recorded played seconds
            if (playerManager.getHistoryPos(trackId) <= 0) {
                // Played seconds are stored as milliseconds; for example, 95 seconds becomes a
                // saved position of 95000.
                playerManager.setHistoryPosById(trackId, record.getPlayedSecs() * 1000);
            }
            // Both ids are sent as strings; the returned page is expected to contain the recorded
            // track among its items.
            AlbumTrackApi.getTrackPageByAlbumId(String.valueOf(trackId), String.valueOf(album.getId()), new ResponseCallback<IOTPage<IOTTrackFull>>() {
                @Override
                public void onSuccess(IOTPage<IOTTrackFull> trackFullPage) {
                    if (trackFullPage == null
                            || trackFullPage.getItems() == null
                            || trackFullPage.getItems().isEmpty()) {
                        callback.onError(new ErrorResponse(-1, "getLastPlayTracks data is empty"));
                        return;
                    }

                    // The loop does a linear search for the track by id; -1 stays as the "not
                    // found" marker if no item matches.
                    int targetIndex = -1;
                    for (int i = 0, size = trackFullPage.getItems().size(); i < size; i++) {
                        IOTTrackFull trackFull = trackFullPage.getItems().get(i);
                        if (trackFull != null && trackFull.getId() == trackId) {
                            targetIndex = i;
                            break;
                        }
                    }

                    if (targetIndex == -1) {
                        callback.onError(new ErrorResponse(-1, "LastPlayTrackList data contain PlayRecord"));
                        return;
                    }

                    // Success is reported before playback is started, so the caller hears back
                    // even while PlayTools is still preparing the page.
                    callback.onSuccess(null);
                    PlayTools.playTrackPage(AppContext.getContext(), trackFullPage, targetIndex);
                }

                @Override
                public void onError(ErrorResponse e) {
                    callback.onError(e);
                }
            });
        }

        // This is a separate check rather than else-if, but a record has only one content type, so
        // at most one branch runs.
        if (record.getContentType() == 2) {
            IOTRadio radio = record.getRadio();
            PlayTools.playRadio(AppContext.getContext(), radio, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    callback.onSuccess(null);
                }

                @Override
                public void onError(ErrorResponse e) {
                    callback.onError(e);
                }
            });
        }

    }

    @Override
    public void fetchPlayHistoryPage(ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>> callback) {
        // When logged out, nothing is fetched and the callback is never invoked.
        if (loginService.isLogin()) {
            PlayHistoryManager.getInstance().fetchPlayHistory(callback);
        }
    }


    @Override
    public int getLastPlayIndex() {
        // The index comes only from the local cache, whatever the login state.
        return LocalHistoryCache.getInstance().getLastPlayIndex();
    }


    @Override
    public void deletePlayRecords(List<IOTHistoryPlayRecordFull> playRecordList, ResponseCallback<Void> callback) {
        // Logged-in users have their records deleted through PlayHistoryManager; otherwise only
        // the local cache is changed.
        if (loginService.isLogin()) {
            PlayHistoryManager.getInstance().deletePlayRecords(playRecordList, callback);
        } else {
            // The local removal runs as an IO task, and success is posted back through
            // MainThreadCallback so the callback runs on the main thread; a null callback skips
            // the post.
            AsyncExecutor.execute((IoTask) () -> {
                LocalHistoryCache.getInstance().removePlayHistory(playRecordList);
                if (callback != null) {
                    MainThreadCallback.postSuccess(callback, null);
                }
            });
        }
    }

    @Override
    public void fetchLastPlayList(ResponseCallback<CommonTrackList<Track>> callback) {
        // The last play list is always read from the local cache, even when logged in.
        LocalHistoryCache.getInstance().fetchLastPlayList(callback);
    }

    @Override
    public void addHistoryListener(HistoryReadyListener historyListener) {

    }

    @Override
    public void removeHistoryListener(HistoryReadyListener historyListener) {

    }

    @Override
    public void addPlayListener(HistoryReadyListener playListener) {

    }

    @Override
    public void removePlayListener(HistoryReadyListener playListener) {
    }
}
