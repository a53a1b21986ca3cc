/*
 * Drives the subscribed-albums screen. It fetches which albums have unread updates, reads the
 * pinned-album map from the history store, loads the collect list, splits it into pinned and
 * unpinned albums and gives the view one list with pinned albums first. Calls run as a chain:
 * refreshUpdateCount, then loadTopAlbums, then clearReferences, whose callback fills topAlbums and
 * normalAlbums and writes the pinned map back. updateCountMap, topAlbumMap and the two album lists
 * are shared by these callbacks and by the click handlers, which resolve a position against
 * topAlbums first and then normalAlbums. A change event from AlbumCollectService restarts the
 * chain.
 */
package com.ximalaya.ting.android.car.business.module.collect.presenter;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeAlbumPresenter;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeModel;
import com.ximalaya.ting.android.car.business.module.collect.model.SubscribeModelImpl;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumSubscribed;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumUpdateInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.TrackPlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumCollectPresenter extends SubscribeAlbumPresenter {
    /**
     * Store that the pinned-album map is read from and written back to.
     */
    private KeyValueStore historyStorage;
    private LoginService userManager;
    private AlbumCollectService albumCollectManager;
    /**
     * Album id to a track count. refreshUpdateCount seeds ids that have unread updates with 0,
     * updateAlbumCount then stores a count for each listed album, and loadAlbums posts for any
     * album whose id is present.
     */
    private HashMap<Long, Long> updateCountMap = new HashMap<>();
    /**
     * Rebuilt on each successful load. topAlbums followed by normalAlbums is exactly the list
     * shown, so click positions index into that concatenation.
     */
    private List<IOTAlbumFull> topAlbums = new ArrayList<>();
    private List<IOTAlbumFull> normalAlbums = new ArrayList<>();
    /**
     * Pinned album id to that album's included track count, in insertion order. loadTopAlbums
     * assigns it before it calls clearReferences, whose callback reads it.
     */
    private LinkedHashMap<Long, Long> topAlbumMap;
    /**
     * Any collect change reported by AlbumCollectService reruns the whole refresh chain.
     */
    private AlbumCollectListener albumObserver = () -> refreshUpdateCount();

    public AlbumCollectPresenter() {
        historyStorage = PreferenceFactory.getStore("ting_car_history_data");
        userManager = ModuleRegistry.getModule(LoginService.class);
        albumCollectManager = ModuleRegistry.getModule(AlbumCollectService.class);
    }

    private void loadTopAlbums() {
        // The saved map is read only when clearSavedState() reports the model as logged in;
        // otherwise a fixed literal is parsed instead. The TypeToken keeps the Long key and value
        // types for the generic parse.
        topAlbumMap = JsonUtils.fromJson(clearSavedState() ? historyStorage.getString("key_top_album_hash_map_logined") : "",
                new TypeToken<LinkedHashMap<Long, Long>>() {
                }.getType());
        // A null parse result falls back to an empty map, and with an empty map every album lands
        // in normalAlbums.
        if (topAlbumMap == null) {
            topAlbumMap = new LinkedHashMap<>();
        }
        clearReferences();
    }

    private void refreshUpdateCount() {
        // A logged-out user gets an empty list, and no request is made.
        if (!userManager.isLogin()) {
            if (ObjectUtils.isNotEmpty(getView())) {
                getView().showNormalContent();
                getView().showAlbums(null);
            }
            return;
        }
        AlbumApi.fetchAlbumUpdateInfo(new ResponseCallback<IOTAlbumUpdateInfo>() {
            @Override
            public void onSuccess(IOTAlbumUpdateInfo iotAlbumUpdateInfo) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                // The map is replaced only when the unread count is positive: it is cleared, and
                // each unread id is stored with 0. Otherwise the previous entries are kept.
                if (iotAlbumUpdateInfo != null && iotAlbumUpdateInfo.getUnread_album_count() > 0) {
                    updateCountMap.clear();
                    List<Long> unreadAlbums = iotAlbumUpdateInfo.getUnread_album_ids();
                    for (Long unreadAlbum : unreadAlbums) {
                        updateCountMap.put(unreadAlbum, 0L);
                    }
                }
                // Success and failure both continue to the pinned-map load, so the list still
                // appears when update info is unavailable.
                loadTopAlbums();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.v("DevCollect", "获取专辑更新失败");
                updateCountMap.clear();
                loadTopAlbums();
            }
        });
    }

    /**
     * Rebuilds topAlbumMap from topAlbums, so pinned ids that are missing from the latest collect
     * list are dropped. Example: the map holds ids 5 and 7 and the load returns only album 7; the
     * saved map then holds just 7 with its track count.
     */
    private synchronized void saveTopAlbums() {
        topAlbumMap.clear();
        for (IOTAlbum albumNew : topAlbums) {
            topAlbumMap.put(albumNew.getId(), albumNew.getIncludeTrackCount());
        }
        String text = JsonUtils.toJson(topAlbumMap);
        // The map is persisted only while the model is logged in; otherwise the rebuilt map stays
        // in memory only.
        if (clearSavedState()) {
            historyStorage.putString("key_top_album_hash_map_logined", text);
        }
    }

    @Override
    public void initData() {
        getView().showLoading();
        refreshUpdateCount();
    }

    @Override
    public boolean clearSavedState() {
        return getModel().isLoggedIn();
    }

    public void clearReferences() {
        CollectApi api = getModel();
        DataCallback<List<IOTAlbumFull>> dataCallback = new DataCallback<List<IOTAlbumFull>>() {
            @Override
            public void onSuccess(List<IOTAlbumFull> trackList) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                topAlbums.clear();
                normalAlbums.clear();
                // Each album gets its new-track count before it is sorted by whether its id is
                // pinned. Order within each group follows the response.
                for (IOTAlbumFull albumSubscribed : trackList) {
                    updateAlbumCount(albumSubscribed.getId(), albumSubscribed);
                    if (!topAlbumMap.containsKey(albumSubscribed.getId())) {
                        albumSubscribed.setIsTop(false);
                        normalAlbums.add(albumSubscribed);
                    } else {
                        albumSubscribed.setIsTop(true);
                        topAlbums.add(albumSubscribed);
                    }
                }
                // Saving after the split keeps the stored map in step with the albums actually
                // returned.
                saveTopAlbums();
                List<IOTAlbumFull> albumFulls = new ArrayList<>();
                albumFulls.addAll(topAlbums);
                albumFulls.addAll(normalAlbums);
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().showNormalContent();
                    getView().showAlbums(albumFulls);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                getView().showNetError();
                ToastUtil.showToast(R.string.network_error_tip);
            }
        };
        // The callback is bound to this presenter before the model receives the value from
        // toReference() instead of the callback itself.
        dataCallback.bind(this);
        // The request uses the arguments 0 and 200.
        api.getAlbumCollects(0, 200, dataCallback.toReference());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy, so change events reach the presenter only
        // during its lifecycle.
        albumCollectManager.addListener(albumObserver);
    }

    @Override
    public void onDestroy() {
        albumCollectManager.removeListener(albumObserver);
        super.onDestroy();
    }

    /**
     * Opens the similar albums of the clicked item. Example: with 2 pinned albums, position 3 maps to
     * normalAlbums index 1.
     */
    @Override
    public void deleteAlbum(int position) {
        // A negative position is ignored. Any other position must be below the combined size of
        // both lists, or the list lookup throws.
        if (position < 0) {
            return;
        }
        IOTAlbum albumNew;
        if (position < topAlbums.size()) {
            albumNew = topAlbums.get(position);
        } else {
            int index = position - topAlbums.size();
            albumNew = normalAlbums.get(index);
        }
        if (albumNew == null) {
            return;
        }
        long albumId = albumNew.getId();
        FragmentUtils.showFindSimilar(albumId, "我的订阅");
    }

    @Override
    public void loadAlbums(int position) {
        if (position < 0) {
            return;
        }
        IOTAlbum albumNew;
        if (position < topAlbums.size()) {
            albumNew = topAlbums.get(position);
        } else {
            int index = position - topAlbums.size();
            albumNew = normalAlbums.get(index);
        }
        if (albumNew == null) {
            return;
        }
        long albumId = albumNew.getId();
        // updateAlbumCount stores every listed album in the map, so after a load this branch is
        // taken for any album in the list.
        if (updateCountMap.containsKey(albumId)) {
            unsubscribeAlbum(albumId);
        }
        resolveAlbumTrack(albumId);
    }

    @Override
    public SubscribeModel createModel() {
        return new SubscribeModelImpl();
    }

    /**
     * Posts by album id. Only a successful response with status 200 removes the id from
     * updateCountMap. A failure is only logged, so the id stays and the post is sent again on the
     * next click.
     */
    private void unsubscribeAlbum(final long albumId) {
        AlbumApi.postById(albumId, new ResponseCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse iotPostResponse) {
                if (iotPostResponse != null && iotPostResponse.isSuccessful() && iotPostResponse.getStatus() == 200) {
                    updateCountMap.remove(albumId);
                    Log.v("DevCollect", "注销专辑更新集数成功");
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.v("DevCollect", "注销订阅专辑的更新集数失败");
            }
        });
    }

    /**
     * Example: id 10 is unread and the album is an IOTAlbumSubscribed with 3 updated tracks, so it
     * shows 3 new tracks and the map stores 3. With -1 it shows 0 and the map stores -1. An id not
     * in the map stores its included track count and shows 0. An id in the map that is not
     * IOTAlbumSubscribed is left unchanged.
     */
    private void updateAlbumCount(long albumId, IOTAlbumFull album) {
        if (updateCountMap == null) {
            return;
        }
        if (updateCountMap.containsKey(albumId)) {
            if (album instanceof IOTAlbumSubscribed) {
                long count = ((IOTAlbumSubscribed) album).getUpdatedTracksCount();
                if (count > 0) {
                    album.setNewTrackCount(count);
                } else {
                    album.setNewTrackCount(0);
                }
                updateCountMap.put(albumId, count);
            }
        } else {
            updateCountMap.put(albumId, album.getIncludeTrackCount());
            album.setNewTrackCount(0);
        }
    }

    /**
     * Picks the start track: the track id from the account's play record for this album, or -1
     * when the record or its track record is null or the request fails.
     */
    private void resolveAlbumTrack(final long albumId) {
        fetchPlayRecord(albumId, new ResponseCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord iotSinglePlayRecord) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                if (iotSinglePlayRecord == null) {
                    loadTrackPage(-1L, albumId);
                } else {
                    TrackPlayRecord trackPlayRecord = iotSinglePlayRecord.getTrackPlayRecord();
                    if (trackPlayRecord == null) {
                        loadTrackPage(-1L, albumId);
                    } else {
                        long trackId = trackPlayRecord.getTrackId();
                        loadTrackPage(trackId, albumId);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                loadTrackPage(-1L, albumId);
            }
        });
    }

    /**
     * Forwards the play-record result or error to callback, and skips the forward when callback is
     * empty.
     */
    private void fetchPlayRecord(long albumId, ResponseCallback<IOTSinglePlayRecord> callback) {
        AccountApi.getAlbumPlayRecord(albumId, new ResponseCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord iotSinglePlayRecord) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotSinglePlayRecord);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    private void loadTrackPage(long trackId, final long albumId) {
        // Both ids are sent as strings. An empty or missing page shows a toast instead of starting
        // playback.
        AlbumTrackApi.getTrackPageByAlbumId(String.valueOf(trackId), String.valueOf(albumId), new ResponseCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> iotPage) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                if (iotPage == null || iotPage.getItems() == null || iotPage.getItems().isEmpty()) {
                    ToastUtil.showToast("车载端版权正在争取中");
                } else {
                    // Start from the last played track when it is on this page
                    int index = 0;
                    // Example: the page holds track ids 4, 8 and 15 and trackId is 8, so index
                    // becomes 1. When no track matches, as with -1 from a missing record, playback
                    // starts at index 0.
                    for (int i = 0, len = iotPage.getItems().size(); i < len; ++i) {
                        IOTTrackFull track = iotPage.getItems().get(i);
                        if (track != null && track.getId() == trackId) {
                            index = i;
                            break;
                        }
                    }
                    // Playback starts before the track fragment opens.
                    PlayTools.playTrackPage(AppContext.getContext(), iotPage, index);
                    FragmentUtils.showDefaultTrackFragment();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                ToastUtil.showToast("网络有问题，请重试");
            }
        });
    }
}
