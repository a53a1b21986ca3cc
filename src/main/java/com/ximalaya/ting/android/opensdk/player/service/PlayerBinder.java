/*
 * Implements the remote player interface that client processes call through Binder, passing each
 * request on to the service's play queue, player control and ads manager. Playback and queue
 * queries mostly forward directly, returning a fallback value when a collaborator is missing.
 * Network-backed calls take a callbackId, send a CommonRequest, and answer later through
 * service.sendSuccess or service.sendError with a numeric result code. Listener registration
 * stores remote callbacks in the service's RemoteCallbackList instances, keyed with the caller's
 * pid and uid. A lazily created MiniPlayer plays short asset or local clips and lowers the main
 * player's volume through a shared status listener.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.app.Notification;
import android.os.Binder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.opensdk.constants.Constants;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.httputil.FreeFlowConnector;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.search.SearchAll;
import com.ximalaya.ting.android.opensdk.model.token.AccessToken;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.MiniPlayer;
import com.ximalaya.ting.android.opensdk.player.advertis.XmAdsManager;
import com.ximalaya.ting.android.opensdk.player.statistic.PlayStatisticHolder;
import com.ximalaya.ting.android.opensdk.login.request.BaseRequest;
import com.ximalaya.ting.android.opensdk.util.FileUtilBase;
import com.ximalaya.ting.android.opensdk.util.RequestUtil;
import com.ximalaya.ting.android.opensdk.util.TimeRangeParser;
import com.ximalaya.ting.android.player.Logger;
import com.ximalaya.ting.android.player.cdn.CdnUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IXmPlayer.Stub 接口实现
 */
public class PlayerBinder extends IXmPlayer.Stub {
    /**
     * Owning service; asynchronous replies go through its sendSuccess and sendError, using the
     * callbackId the client supplied with the request.
     */
    private XmPlayerService service;
    /**
     * The callback lists are the service's own RemoteCallbackList objects, so a registration made
     * here reaches the service's lists; RemoteCallbackList also drops an entry once its process
     * dies.
     */
    private RemoteCallbackList<IXmMainDataSupportDataCallback> mainDataCallbacks;
    private RemoteCallbackList<IXmPlayerEventDispatcher> playerEventCallbacks;
    private RemoteCallbackList<IXmAudioFocusChangeListener> audioFocusCallbacks;
    private RemoteCallbackList<IXmCustomDataCallBack> customDataCallbacks;
    private RemoteCallbackList<IXmAdsEventDispatcher> adsEventCallbacks;
    private ContinuePlayHandler continuePlayHandler;
    private XmPlayerControl playerControl;
    private PlayQueue playQueue;
    private XmAdsManager adsManager;
    /**
     * Wall-clock milliseconds of the last sound-ad request that passed the throttle in
     * requestSoundAd; it starts at 0, so the first request passes the time check.
     */
    private long lastAdRequestTime;
    //小播放器
    private MiniPlayer miniPlayer;

    /**
     * Each collaborator is read from the service once, here; later calls use these stored
     * references and never ask the service again, so the service must have built them before
     * creating the binder.
     */
    public PlayerBinder(XmPlayerService service) {
        this.service = service;
        playQueue = service.getPlayQueue();
        playerControl = service.getPlayerControl();
        mainDataCallbacks = service.getMainDataSupportCallbacks();
        continuePlayHandler = service.getContinuePlayHandler();
        playerEventCallbacks = service.getPlayerEventCallbacks();
        adsEventCallbacks = service.getAdsEventCallbacks();
        adsManager = service.getAdsManager();
        audioFocusCallbacks = service.getAudioFocusCallbacks();
        customDataCallbacks = service.getCustomDataCallbacks();
    }


    @Override
    public void addAudioFocusChangeListener(IXmAudioFocusChangeListener listener)
            throws RemoteException {
        // A null listener is ignored instead of being registered.
        if (listener == null) {
            return;
        }
        // The caller's pid and uid become the registration cookie; Binder reports them only while
        // the incoming call is being handled, so they must be read inside this method.
        audioFocusCallbacks.register(listener,
                new CallerRegistry.CallerInfo(Binder.getCallingPid(), Binder.getCallingUid()));
    }

    @Override
    public void addPlayList(List<Track> playList) throws RemoteException {
        if (playQueue != null) {
            playQueue.addPlayList(playList);
        }
    }

    @Override
    public void clearPlayCache() throws RemoteException {
        if (playerControl != null) {
            // Passes the URL currently loaded in the player control to
            // PlayerUtil.cleanUpCacheSound; nothing in the queue is changed here.
            com.ximalaya.ting.android.player.PlayerUtil.cleanUpCacheSound(playerControl.getCurPlayUrl());
        }
    }

    @Override
    public void collectAlbum(final long albumId, final boolean bCollected, final long callbackId) throws RemoteException {
        // Requires a logged-in uid; without one the error goes straight to the callbackId and no
        // request is sent.
        String uid = AccessTokenStore.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            service.sendError("请登录", callbackId);
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("uid", String.valueOf(uid));
        // The flag is inverted for the request: bCollected false sends operation_type 1, true
        // sends 0.
        param.put("operation_type", String.valueOf(!bCollected ? 1 : 0));
        param.put("album_id", String.valueOf(albumId));
        CommonRequest.postAlbumSubscribe(param, new ResponseCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse postResponse) {
                // The serialized PostResponse is sent with result code 19; the error path answers
                // the same callbackId with the server message.
                service.sendSuccess(new Gson().toJson(postResponse), 19, callbackId);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                service.sendError(errorResponse.getMessage(), callbackId);
            }
        });
    }

    /**
     * 主应用调用时退出声音广告
     */
    @Override
    public void exitSoundAd() throws RemoteException {
        String packageName = null;
        // A uid can be shared by several packages; only the first one returned is compared.
        String[] packages = service.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (null != packages && packages.length > 0)
            packageName = packages[0];
        // The ad is exited only when the caller's first package equals the fixed package name and
        // TimeRangeParser.isMainApp() holds; any other caller gets no effect and no error.
        if (!TextUtils.isEmpty("com.ximalaya.ting.android") && "com.ximalaya.ting.android".equals(packageName)) {
            if (TimeRangeParser.isMainApp()) {
                if (adsManager != null) {
                    // Tells the ads manager whether main playback is running at this moment, as
                    // isPlaying() reports it.
                    adsManager.exitSoundAd(isPlaying());
                }
            }
        }


    }

    @Override
    public void getAlbumById(final long albumId, final int pluginId, final long callbackId) {
        Map<String, String> param = new HashMap<>();
        // The batch endpoint is asked for one id, so only the first album of the reply is ever
        // used.
        param.put("ids", "" + albumId);
        CommonRequest.getBatchAlbumList(param, new ResponseCallback<BatchAlbumList>() {
            @Override
            public void onSuccess(BatchAlbumList batchAlbumList) {
                // A null reply and an empty album list give the same error text.
                if (batchAlbumList == null) {
                    service.sendError("can't find the album", callbackId);
                    return;
                }
                if (batchAlbumList.getAlbums() == null || batchAlbumList.getAlbums().size() == 0) {
                    service.sendError("can't find the album", callbackId);
                    return;
                }
                // serializeSpecialFloatingPointValues lets Gson write NaN or infinite float fields
                // instead of throwing; the caller's pluginId is sent back as the result code.
                String albumJson = new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(batchAlbumList.getAlbums().get(0));
                service.sendSuccess(albumJson, pluginId, callbackId);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                service.sendError(errorResponse.getMessage(), callbackId);
            }
        });
    }

    @Override
    public void getCollectState(final long id, final long callbackId) throws RemoteException {
        // Same login precondition as collectAlbum: no uid means an immediate error and no request.
        String uid = AccessTokenStore.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            service.sendError("请登录", callbackId);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("ids", String.valueOf(id));
        CommonRequest.baseGetRequest("https://api.player.example/openapi-gateway-app/subscribe/is_subscribed", param,
                new ResponseCallback<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(Map<String, Boolean> booleanMap) {
                        // The reply map is keyed by the id as text, so the lookup uses
                        // String.valueOf(id) rather than the long value.
                        boolean bIsCollected = booleanMap.get(String.valueOf(id));
                        // The boolean is sent as its JSON text with result code 18.
                        service.sendSuccess(new Gson().toJson(bIsCollected), 18, callbackId);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        service.sendError(errorResponse.getMessage(), callbackId);
                    }
                }, new BaseRequest.IRequestCallBack<Map<String, Boolean>>() {
                    @Override
                    public Map<String, Boolean> success(String s) throws Exception {
                        // TypeToken keeps the generic Map<String, Boolean> type so
                        // HttpResult.fromJson can build the map from the raw response body.
                        Type type = new TypeToken<Map<String, Boolean>>() {
                        }.getType();
                        return HttpResult.fromJson(type, s);
                    }
                });
    }

    /**
     * 获取当前播放地址
     */
    @Override
    public String getCurPlayUrl() throws RemoteException {
        if (playerControl != null) {
            return playerControl.getCurPlayUrl();
        }
        return null;
    }

    /**
     * 获取当前播放源的索引
     */
    @Override
    public int getCurrIndex() throws RemoteException {
        if (playQueue != null) {
            return playQueue.getCurrIndex();
        }
        // -1 is returned when there is no queue.
        return -1;
    }

    @Override
    public long getCurrentTrackPlayedDuration() {
        // Reads a static field of XmPlayerControl, not a value from the playerControl instance
        // held here.
        return XmPlayerControl.currentTrackPlayedDuration;
    }

    @Override
    public int getDuration() throws RemoteException {
        return playerControl.getDuration();
    }

    @Override
    public String getHistoryPos(String radioId) throws RemoteException {
        return service.getHistoryPos(radioId);
    }

    @Override
    public String getLastPlayTrackInAlbum(String albumId) throws RemoteException {
        return service.getLastPlayTrackInAlbum(albumId);
    }

    @Override
    public void getNextPlayList() throws RemoteException {
        playQueue.getNextPlayList(false);
    }

    @Override
    public Map<String, String> getParam() throws RemoteException {
        return playQueue.getParams();
    }

    @Override
    public int getPlayCurrPosition() throws RemoteException {
        return playerControl.getPlayCurrPosition();
    }

    @Override
    public List<Track> getPlayList(int pageId) throws RemoteException {
        // A list with fewer than 30 tracks is returned whole whatever pageId is; longer lists are
        // split into pages of 30.
        List<Track> oldPlayablelist = playQueue.getPlayList();
        if (oldPlayablelist != null && oldPlayablelist.size() >= 30) {
            int totalSize = oldPlayablelist.size();
            int fromIndex = pageId * 30;
            int endIndex = fromIndex + 30;
            if (totalSize > fromIndex) {
                // The end index is clamped for the last partial page: with 75 tracks and pageId 2,
                // fromIndex is 60 and endIndex 90 exceeds 75, so the end becomes 60 + 75 % 30 = 75
                // and tracks 60 to 74 are returned; pageId 3 gives fromIndex 90 and returns null.
                List<Track> list = oldPlayablelist.subList(fromIndex, endIndex
                        > totalSize ? fromIndex + totalSize % 30 : endIndex);
                // subList returns a view backed by the list that getPlayList produced, not a
                // separate copy.
                return list;
            } else {
                return null;
            }
        } else {
            return oldPlayablelist;
        }
    }

    @Override
    public boolean getPlayListOrder() throws RemoteException {
        return playQueue.getPlayListOrder();
    }

    @Override
    public int getPlayListSize() throws RemoteException {
        // Returns 0 instead of failing when the service reference is absent.
        if (service == null) {
            return 0;
        }
        return service.getPlayListSize();
    }

    @Override
    public String getPlayMode() throws RemoteException {
        if (playQueue == null) {
            // An empty string, not null, when there is no queue; otherwise the enum constant's
            // name, which setPlayMode can turn back into a PlayMode.
            return "";
        }
        return playQueue.getPlayMode().toString();
    }

    @Override
    public int getPlaySourceType() throws RemoteException {
        return playQueue.getPlaySourceType();
    }

    @Override
    public int getPlayerStatus() throws RemoteException {
        int status = 0;
        // Three outcomes: 7 when the ads manager or player control is missing, 4 whenever an ad is
        // active (this takes precedence over the player's own state), otherwise the player
        // control's state.
        if (adsManager != null && playerControl != null) {
            if (adsManager.isAdsActive()) {
                return 4;
            }
            status = playerControl.getPlayerState();
        } else {
            status = 7;
        }
        return status;
    }

    @Override
    public void getPrePlayList() throws RemoteException {
        playQueue.getPrePlayList(false);
    }

    /**
     * Does nothing; the id and notification passed in are ignored.
     */
    @Override
    public void setNotification(int notifyId, Notification notification) throws RemoteException {
    }

    @Override
    public Radio getRadio() throws RemoteException {
        return playQueue.getRadio();
    }

    @Override
    public float getTempo() throws RemoteException {
        if (playerControl != null) {
            return playerControl.getTempo();
        } else {
            return 0f;
        }
    }

    @Override
    public Track getTrack(int index) throws RemoteException {
        // The cast assumes the model at index is a Track; any other PlayableModel type throws
        // ClassCastException to the caller.
        return (Track) playQueue.getPlayableModel(index);
    }

    @Override
    public void getTrackListByLastTrack(long lastAlbumId, long lastTrackId, int count, final long callbackId) throws RemoteException {
        Map<String, String> param = new HashMap<>();
        param.put("album_id", "" + lastAlbumId);
        param.put("track_id", "" + lastTrackId);
        // count, album_id and track_id are sent as text; the reply is sent on as JSON with result
        // code 8.
        param.put("count", "" + count);
        CommonRequest.getLastPlayTrackList(param, new ResponseCallback<LastPlayTrackList>() {
            @Override
            public void onSuccess(LastPlayTrackList lastPlayTrackList) {
                service.sendSuccess(new Gson().toJson(lastPlayTrackList), 8, callbackId);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                service.sendError(errorResponse.getMessage(), callbackId);
            }
        });
    }

    @Override
    public boolean hasNextSound() throws RemoteException {
        // A list of one or no tracks never has a next sound; otherwise the answer depends on
        // whether the queue's next index, asked with the true flag, is -1.
        int playlistSize = playQueue.getPlayListSize();
        if (playlistSize <= 1) {
            return false;
        } else {
            return playQueue.getNextIndex(true) != -1;
        }
    }

    @Override
    public boolean hasPreSound() throws RemoteException {
        // True only when the list holds at least two entries and the current index is above 0; for
        // example size 5 with index 0 gives false, and index 3 gives true. The play mode is not
        // consulted.
        int playlistSize = playQueue.getPlayListSize();
        if (playlistSize <= 1) {
            return false;
        } else {
            int currIndex = playQueue.getCurrIndex();

            if (currIndex <= 0) {
                return false;
            }
            currIndex--;
            if (currIndex >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean haveNextPlayList() throws RemoteException {
        if (playQueue != null) {
            return playQueue.haveNextPlayList();
        }
        return false;
    }

    @Override
    public boolean havePrePlayList() throws RemoteException {
        if (playQueue != null) {
            return playQueue.havePrePlayList();
        }
        return false;
    }

    @Override
    public void insertPlayListHead(List<Track> playList) throws RemoteException {
        if (playQueue != null) {
            playQueue.insertPlayListHead(playList);
        }
    }

    @Override
    public boolean isAdPlaying() throws RemoteException {
        boolean isAdPlaying = false;
        if (adsManager != null) {
            isAdPlaying = adsManager.isAdPlaying();
        }

        return isAdPlaying;
    }

    @Override
    public boolean isAdsActive() throws RemoteException {
        if (adsManager != null) {
            return adsManager.isAdsActive();
        }
        return false;
    }

    @Override
    public boolean isBuffering() throws RemoteException {
        if (playerControl != null) {
            // Also reports buffering when getPlayerStatus() returns 2; because that method returns
            // 4 while an ad is active, only playerControl.isBuffering() can make this true during
            // an ad.
            return playerControl.isBuffering() || getPlayerStatus() == 2;
        }
        return false;
    }

    @Override
    public boolean isLoading() throws RemoteException {
        if (adsManager != null && playerControl != null) {
            // Main player state 2 counts as loading, whether or not an ad is active.
            if (playerControl.getPlayerState() == 2) {
                return true;
            }
            // During an active ad, loading means the ad is not loaded yet and the ad player is not
            // in state 2.
            if (adsManager.isAdsActive() && !adsManager.isAdLoaded() && adsManager.getAdPlayerState() != 2) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isOnlineSource() throws RemoteException {
        if (playerControl != null) {
            return playerControl.isOnlineSource();
        }
        return false;
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        if (service == null) {
            return false;
        }
        return service.isPlaying();
    }


    @Override
    public void needContinuePlay(boolean needAutoPlayWhenComeBackFromCall)
            throws RemoteException {
        // The same flag is stored on the service and on the continue-play handler.
        service.setNeedContinuePlay(needAutoPlayWhenComeBackFromCall);
        if (continuePlayHandler != null) {
            continuePlayHandler.setNeedContinuePlay(needAutoPlayWhenComeBackFromCall);
        }
    }

    @Override
    public boolean pausePlay() throws RemoteException {
        if (service == null) {
            return false;
        }
        return service.pausePlay();
    }

    @Override
    public void pausePlayInMillis(long delayMs) throws RemoteException {
        service.pausePlayInMillis(delayMs);
    }

    @Override
    public boolean permutePlayList() throws RemoteException {
        return playQueue.permutePlayList();
    }

    @Override
    public boolean play(int index) throws RemoteException {
        if (service == null) {
            return false;
        }
        return service.play(index);
    }

    /**
     * 设置小播放器播放asset文件
     */
    @Override
    public void playAssetFile(String assetFileName) throws RemoteException {
        // A mini player already in status 2 is left alone, and this request is dropped rather than
        // interrupting it.
        if (miniPlayer != null && miniPlayer.getStatus() == 2) {
            return;
        }
        try {
            // Created on first use and then reused; the shared status listener is attached only at
            // creation.
            if (miniPlayer == null) {
                miniPlayer = new MiniPlayer();
                miniPlayer.setPlayerStatusListener(playerStatusListener);
            }
            // Stopped before the new source is set, so the previous clip is halted first.
            miniPlayer.stop();
            miniPlayer.setAssetFile(service, assetFileName);
            miniPlayer.startPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置小播放器本地音频文件
     */
    @Override
    public void playLocalFile(String filePath) throws RemoteException {
        // Same status-2 guard, lazy creation and stop-then-load order as playAssetFile, but with a
        // file path.
        if (miniPlayer != null && miniPlayer.getStatus() == 2) {
            return;
        }
        try {
            if (miniPlayer == null) {
                miniPlayer = new MiniPlayer();
                miniPlayer.setPlayerStatusListener(playerStatusListener);
            }
            miniPlayer.stop();
            miniPlayer.setLocalFile(service, filePath);
            miniPlayer.startPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean playNext() throws RemoteException {
        if (service == null) {
            return false;
        }
        return service.playNext();
    }

    @Override
    public boolean playPre() throws RemoteException {
        if (service == null) {
            return false;
        }
        return service.playPre();
    }

    @Override
    public boolean playRadio(Radio playRadio) throws RemoteException {
        // Uses the static service instance rather than the service field, returning false when it
        // is absent.
        if (XmPlayerService.getPlayerService() == null) {
            return false;
        }
        return XmPlayerService.getPlayerService().playRadio(playRadio);
    }

    @Override
    public void registeAdsListener(IXmAdsEventDispatcher adsEventDispatcher) throws RemoteException {
        // Logs the calling pid and, for a non-null dispatcher, registers it with the caller's pid
        // and uid as cookie.
        Logger.log("Process " + Binder.getCallingPid() + "has register AdsListener");
        if (adsEventDispatcher != null)
            adsEventCallbacks.register(adsEventDispatcher,
                    new CallerRegistry.CallerInfo(Binder.getCallingPid(), Binder.getCallingUid()));
    }

    @Override
    public void registeCommonBusinessListener(IXmCommonBusinessDispatcher mXmCommonBusinessDispatcher) throws RemoteException {
        // Unlike the other listeners this is handed to a service setter, not a callback list, and
        // null is passed on unfiltered.
        service.setCommonBusinessDispatcher(mXmCommonBusinessDispatcher);
    }

    @Override
    public void registeCustomDataCallBack(IXmCustomDataCallBack callBack) throws RemoteException {
        Logger.log("Process " + Binder.getCallingPid() + "has register CustomDataCallBack");
        if (callBack != null)
            customDataCallbacks.register(callBack,
                    new CallerRegistry.CallerInfo(Binder.getCallingPid(), Binder.getCallingUid()));
    }


    @Override
    public void registeMainDataSupportCallBack(IXmMainDataSupportDataCallback dataSupportCallBack)
            throws RemoteException {
        if (dataSupportCallBack != null)
            mainDataCallbacks.register(dataSupportCallBack,
                    new CallerRegistry.CallerInfo(Binder.getCallingPid(), Binder.getCallingUid()));
    }

    @Override
    public void registePlayerListener(IXmPlayerEventDispatcher dispatcher)
            throws RemoteException {
        // Also skips registration when the service supplied no callback list.
        if (dispatcher != null && playerEventCallbacks != null) {
            playerEventCallbacks.register(dispatcher,
                    new CallerRegistry.CallerInfo(Binder.getCallingPid(), Binder.getCallingUid()));
        }
    }

    @Override
    public void removeAudioFocusChangeListener(IXmAudioFocusChangeListener listener)
            throws RemoteException {
        if (listener == null)
            return;
        // RemoteCallbackList matches entries by the listener's binder, so unregistering needs a
        // proxy for the same remote object.
        audioFocusCallbacks.unregister(listener);
    }

    @Override
    public void removeListByIndex(int index) throws RemoteException {
        if (playQueue != null) {
            playQueue.removeListByIndex(index);
        }
    }

    @Override
    public void requestSoundAd() throws RemoteException {
        Logger.log("requestSoundAd");
        PlayableModel model = service.getCurrentPlayableModel();
        // Four conditions must hold: no ad active, an ads manager present, the current model a
        // Track, and more than 3000 ms since the last accepted request; with the last at 10000 and
        // now 12500 the gap of 2500 is skipped, while at 13500 the gap of 3500 passes.
        if (!isAdsActive() && adsManager != null && model instanceof Track && System.currentTimeMillis() - lastAdRequestTime > 3000) {
            // The timestamp is updated before playAds starts, so a repeat call during ad startup
            // hits the throttle.
            lastAdRequestTime = System.currentTimeMillis();
            Logger.log("requestSoundAd playAds");
            adsManager.playAds((Track) model, 0, null, true);
        }
    }

    @Override
    public void resetPlayList() throws RemoteException {
        if (playQueue != null) {
            // Queue and ads manager are reset together, so ad state is cleared along with the old
            // list.
            playQueue.resetPlayList();
        }
        if (null != adsManager) {
            adsManager.reset();
        }
    }

    @Override
    public void resetPlayer() throws RemoteException {
        // The service's current model is cleared before the player control is reset.
        service.setCurrentPlayableModel(null);
        if (playerControl != null) {
            playerControl.resetPlayer();
        }
    }

    @Override
    public void searchAll(int count, int page, String key, final long callbackId) throws RemoteException {
        Map<String, String> param = new HashMap<>();
        param.put("count", "" + count);
        param.put("page", "" + page);
        // The keyword goes in as q with count and page; results are serialized with special float
        // values allowed and sent with code 17.
        param.put("q", key);
        CommonRequest.getSearchAll(param, new ResponseCallback<SearchAll>() {
            @Override
            public void onSuccess(SearchAll searchAll) {
                service.sendSuccess(new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(searchAll), 17, callbackId);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                service.sendError(errorResponse.getMessage(), callbackId);
            }
        });
    }

    @Override
    public boolean seekTo(int position) throws RemoteException {
        // Seeking is refused while an ad is active and when the play source type is 3; only
        // otherwise does the position reach the player control.
        if (adsManager.isAdsActive()) {
            return false;
        } else if (playQueue.getPlaySourceType() == 3) {
            return false;
        } else {
            return playerControl.seekTo(position);
        }

    }

    @Override
    public void setAdsDataHandlerClassName(String className) throws RemoteException {
        adsManager.setAdsDataHandlerClassName(className);
    }

    @Override
    public void setBreakpointResume(boolean enable) throws RemoteException {
        // Stored through the PlayerServiceHelper singleton bound to this service.
        PlayerServiceHelper.getInstance(service).setBreakpointResume(enable);
    }

    @Override
    public void setCheckAdContent(boolean checkAdContent) throws RemoteException {
        // Only acts in the main app; in other modes the call has no effect.
        if (TimeRangeParser.isMainApp()) {
            Class cls = null;
            try {
                // The class is found by full name at run time; field.set with a null target works
                // only because checkAdContent is looked up as a static field.
                cls = Class.forName("com.ximalaya.ting.android.host.manager.ad.AdManager");
                Field field = cls.getDeclaredField("checkAdContent");
                field.setAccessible(true);
                field.set(null, checkAdContent);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // A missing class becomes a RuntimeException only in debug mode; otherwise the
                // stack trace is just printed.
                if (Constants.debugMode) {
                    throw new RuntimeException("AdManager 类路径发生变化");
                }
            }
        }
    }

    @Override
    public void setHistoryPosById(long radioId, int position) throws RemoteException {
        service.setHistoryPosById(radioId, position);
    }

    @Override
    public void setPageSize(int count) throws RemoteException {
        // The default page size is written only when it differs from the current one.
        if (CommonRequest.getInstance().getDefaultPageSize() != count) {
            CommonRequest.getInstance().setDefaultPageSize(count);
        }

    }

    @Override
    public void setPlayByAlbumTracks(String response, int index, final long callbackId) throws RemoteException {
        // error starts true and is cleared only for a non-empty response with index 0 or more;
        // each later failure sets it again, and a single reply at the end reports the outcome.
        boolean error = true;
        if (!TextUtils.isEmpty(response) && index >= 0) {
            error = false;
        }
        if (!error) {
            try {
                // TypeToken makes Gson build CommonTrackList with Track elements instead of
                // generic maps.
                Type type = new TypeToken<CommonTrackList<Track>>() {
                }.getType();
                Gson gson = new Gson();
                CommonTrackList<Track> list = gson.fromJson(response, type);
                // A parsed list without tracks counts as failure before the player is touched.
                if (list.getTracks() == null || list.getTracks().size() == 0) {
                    error = true;
                }

                if (!error) {
                    // The list's params are installed with its tracks, and the boolean from
                    // play(index) decides success.
                    XmPlayerService.getPlayerService().setPlayList(list.getParams(), list.getTracks());
                    error = !XmPlayerService.getPlayerService().play(index);
                }

            } catch (Exception e) {
                // A parse or playback exception is reported to the caller and also sent to
                // CdnUtil.statToXDCSError with the exception text.
                e.printStackTrace();
                error = true;
                CdnUtil.statToXDCSError("play_info", "setPlayByAlbumTracks:" + e.toString());
            }
        }
        if (error) {
            service.sendError("播放失败", callbackId);
        } else {
            // Success is sent with result code 0.
            service.sendSuccess("播放成功", 0, callbackId);
        }
    }

    @Override
    public void setPlayByTrack(String trackResponse, final long callbackId) throws RemoteException {
        boolean error = TextUtils.isEmpty(trackResponse);
        // Without the static service instance the method returns without answering callbackId,
        // unlike the error path below.
        if (XmPlayerService.getPlayerService() == null) {
            return;
        }

        if (!error) {
            try {
                Gson gson = new Gson();
                Track track = gson.fromJson(trackResponse, Track.class);
                // The play list is replaced by just the parsed track, with no params, and index 0
                // is played.
                XmPlayerService.getPlayerService().setPlayList(null, Arrays.asList(track));
                error = !XmPlayerService.getPlayerService().play(0);
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
                CdnUtil.statToXDCSError("play_info", "setPlayByTrack:" + e.toString());
            }
        }
        if (error) {
            service.sendError("播放失败", callbackId);
        } else {
            service.sendSuccess("播放成功", 0, callbackId);
        }


    }

    @Override
    public boolean setPlayIndex(int index) throws RemoteException {
        if (service == null) {
            return false;
        }
        return service.setPlayIndex(index, false);
    }

    @Override
    public void setPlayList(Map params, List<Track> list) throws RemoteException {
        // Quietly does nothing when the static service instance is absent.
        if (XmPlayerService.getPlayerService() == null) {
            return;
        }
        XmPlayerService.getPlayerService().setPlayList(params, list);

    }

    @Override
    public void setPlayListChangeListener(IXmDataCallback dataCallback)
            throws RemoteException {
        playQueue.setPlayListChangeListener(dataCallback);
    }

    @Override
    public void setPlayMode(String playMode) throws RemoteException {
        if (playQueue != null) {
            // PlayMode.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for null; nothing here catches them, so they reach the caller.
            playQueue.setPlayMode(PlayMode.valueOf(playMode));
        }
    }

    @Override
    public void setPlayStatisticClassName(String className) throws RemoteException {
        // The uploader is created from the class name by PlayStatisticHolder.
        PlayStatisticHolder.getInstance().createUploader(className);
    }

    @Override
    public void setProxyNew(Config host) throws RemoteException {
        Logger.log("代理 setProxyNew " + host);
        // The same Config object is pushed, in turn, to the service, player control, request
        // singletons, file utilities and FreeFlowConnector's static field.
        com.ximalaya.ting.android.opensdk.httputil.Config config = host;
        service.setProxy(config);
        playerControl.setProxy(config);
        CommonRequest.getInstance().setProxy(config);
        com.ximalaya.ting.android.opensdk.httputil.BaseCall.getInstance().setProxy(config);
        FileUtilBase.setProxy(service, config);
        FreeFlowConnector.config = config;
    }

    @Override
    public void setRadio(String keyword, final long callbackId) throws RemoteException {
        // An empty keyword is rejected before any request is made.
        if (TextUtils.isEmpty(keyword)) {
            service.sendError("内容为null", callbackId);
            return;
        }
        final Map<String, String> param = new HashMap<>();
        param.put("q", keyword);
        CommonRequest.searchRadios(param, new ResponseCallback<RadioList>() {
            @Override
            public void onSuccess(RadioList radioList) {
                // A null result, null radio list or empty radio list reports an error prefixed
                // with the keyword.
                if (radioList == null || radioList.getRadios() == null || radioList.getRadios().size() <= 0) {
                    service.sendError(param.get("q") + "没有搜索的数据", callbackId);
                    return;
                }

                // Only the first search result is used.
                Radio radio = radioList.getRadios().get(0);
                // A positive schedule id sends the radio down the schedule path, which answers the
                // callback itself; otherwise the radio is played as a single track.
                if (radio.getScheduleID() > 0) {
                    // 直播
                    loadRadioSchedules(radio, callbackId);
                } else {
                    // 电台
                    List<Track> dataList = new ArrayList<>();
                    Track radioTrack = RequestUtil.radioToTrack(radio, false);
                    dataList.add(radioTrack);
                    XmPlayerService.getPlayerService().setPlayList(null, dataList);
                    XmPlayerService.getPlayerService().play(0);
                    // Success carries the whole search result, not just the chosen radio, with
                    // code 16; the result of play(0) is not checked.
                    service.sendSuccess(new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(radioList), 16, callbackId);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                service.sendError(param.get("q") + errorResponse.getMessage(), callbackId);
            }
        });

    }

    @Override
    public void setSoundTouchAllParams(float speed, float pitch, float tempo) throws RemoteException {
        if (service == null)
            return;
        // Passed on as given when the service is present; nothing is checked here.
        service.setSoundTouchAllParams(speed, pitch, tempo);
    }

    @Override
    public void setTokenInvalidForSDK(IXmTokenInvalidForSDKCallBack callBack) throws RemoteException {
        // Acts only in SDK mode with a non-null callback; the callback object itself is not
        // stored, and the service is what CommonRequest receives.
        if (TimeRangeParser.isSdkMode(service)) {
            if (callBack != null) {
                Log.v("TokenCollect", "setITokenStateChange");
                CommonRequest.getInstance().setTokenInvalidForSDK(service);
            }
        }

    }

    @Override
    public void setTokenToPlayForSDK(AccessToken token) throws RemoteException {
        // The token store is initialized with the service before the new token is written.
        AccessTokenStore.getInstance().init(service);
        AccessTokenStore.getInstance().setAccessToken(token);

        // 未登录时，将播放列表中的声音标记为未授权
        if (token == null || TextUtils.isEmpty(token.getUid())) {
            // A null token, or one without a uid, marks every non-null track in the current list
            // unauthorized; a valid token does not mark them authorized again here.
            if (playQueue != null) {
                List<Track> tracks = playQueue.getPlayList();
                if (tracks != null && !tracks.isEmpty()) {
                    for (int i = 0; i < tracks.size(); i++) {
                        Track t = tracks.get(i);
                        if (t != null) {
                            t.setAuthorized(false);
                        }
                    }
                }
            }
        }

    }

    @Override
    public boolean startPlay() throws RemoteException {
        if (service == null) {
            return false;
        }
        return service.startPlay();
    }

    /**
     * 停止音频
     */
    @Override
    public void stopLocalFile() throws RemoteException {
        // Only stops the mini player; the main player is not touched by this call.
        if (miniPlayer != null)
            miniPlayer.stop();
    }

    @Override
    public boolean stopPlay() throws RemoteException {
        if (service == null) {
            return false;
        }
        return service.stopPlay();
    }

    @Override
    public void unregisteAdsListener(IXmAdsEventDispatcher adsEventDispatcher) throws RemoteException {
        if (adsEventDispatcher != null) {
            adsEventCallbacks.unregister(adsEventDispatcher);
        }
    }

    @Override
    public void unregisteCustomDataCallBack(IXmCustomDataCallBack callBack) throws RemoteException {
        if (callBack != null) {
            customDataCallbacks.unregister(callBack);
        }
    }

    @Override
    public void unregisteMainDataSupportCallBack(
            IXmMainDataSupportDataCallback dataSupportCallBack)
            throws RemoteException {
        if (dataSupportCallBack != null)
            mainDataCallbacks.unregister(dataSupportCallBack);
    }

    @Override
    public void unregistePlayerListener(IXmPlayerEventDispatcher dispatcher)
            throws RemoteException {
        if (dispatcher != null && playerEventCallbacks != null) {
            playerEventCallbacks.unregister(dispatcher);
        }
    }

    @Override
    public void updateTrackDownloadUrlInPlayList(Track track) throws RemoteException {
        // indexOf uses Track.equals, so the matching instance in the queue is updated; only its
        // downloaded file path is copied, and a track missing from the list is ignored.
        int index = playQueue.getPlayList().indexOf(track);
        if (index < 0) return;

        Track target = playQueue.getPlayList().get(index);
        target.setDownloadedSaveFilePath(track.getDownloadedSaveFilePath());
    }

    @Override
    public boolean updateTrackInPlayList(Track track) throws RemoteException {
        // Returns false for null or a track not found by equals; otherwise the queue replaces the
        // entry at that index and true is returned.
        if (track == null)
            return false;
        int index = playQueue.getPlayList().indexOf(track);
        if (index < 0)
            return false;
        playQueue.updateTrack(index, track);
        return true;
    }

    /**
     * Lets other code move the requestSoundAd throttle timestamp; setting 0, for example, lets the
     * next request pass the time check.
     */
    public void setLastAdRequestTime(long lastAdRequestTime) {
        this.lastAdRequestTime = lastAdRequestTime;
    }

    private void loadRadioSchedules(final Radio radio, final long callbackId) {
        // A null radio or a data id of 0 returns without any reply to callbackId.
        if (radio == null || radio.getDataId() == 0) {
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("radio_id", "" + radio.getDataId());
        CommonRequest.getSchedules(param, new ResponseCallback<ScheduleList>() {
            @Override
            public void onSuccess(ScheduleList scheduleList) {
                if (scheduleList == null) {
                    service.sendError("获取schedules失败" + radio.getDataId(), callbackId);
                    return;
                }

                // Each schedule receives the radio's name before being converted to tracks.
                List<Schedule> schedules = scheduleList.getmScheduleList();
                for (int i = 0; i < schedules.size(); i++) {
                    Schedule schedule = schedules.get(i);
                    schedule.setRadioName(radio.getRadioName());
                }

                // An empty schedule list is reported as an error containing the radio id.
                if (schedules.size() == 0) {
                    service.sendError("获取schedules失败" + radio.getDataId(), callbackId);
                    return;
                } else {
                    List<Track> scheduleTracks = RequestUtil.schedulesToTracks(schedules);
                    XmPlayerService.getPlayerService().setPlayList(null, scheduleTracks);
                    // Play index defaults to 0 and becomes the first schedule whose "start-end"
                    // range gets state 1 from TimeRangeParser; with three schedules where only the
                    // second gets 1, index 1 is played.
                    int playIndex = 0;
                    for (int i = 0; i < schedules.size(); i++) {
                        Schedule schedule = schedules.get(i);
                        if (TimeRangeParser.getTimeRangeState(schedule.getStartTime() + "-" + schedule.getEndTime()) == 1) {
                            playIndex = i;
                            break;
                        }
                    }
                    XmPlayerService.getPlayerService().play(playIndex);
                    // The whole schedule list is sent with code 16 once playback has been
                    // requested.
                    service.sendSuccess(new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(scheduleList), 16, callbackId);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                service.sendError("获取schedules失败" + radio.getDataId() + "：" + errorResponse.getMessage(), callbackId);
            }
        });
    }



    /**
     * Shared by the lazily created mini player: it lowers the main player's volume while a clip
     * starts, restores full volume on pause, stop or completion, and keeps the service's
     * mini-player flag in step.
     */
    private MiniPlayer.PlayerStatusListener playerStatusListener = new MiniPlayer.PlayerStatusListener() {

        @Override
        public void onStart() {
            // Both channels get the ducking volume from PlayerServiceHelper, applied through the
            // static service instance.
            XmPlayerService.getPlayerService().setVolume(PlayerServiceHelper.getInstance(AppContext.getContext()).getDuckingVolume(), PlayerServiceHelper.getInstance(AppContext.getContext()).getDuckingVolume());
            service.setMiniPlayerActive(true);
        }

        @Override
        public boolean onError(Exception ex, int what, int extra) {
            // Returns false and takes no action on errors.
            return false;
        }

        @Override
        public void onPause() {
            XmPlayerService.getPlayerService().setVolume(1.0f, 1.0f);
            service.setMiniPlayerActive(false);
        }

        @Override
        public void onStop() {
            XmPlayerService.getPlayerService().setVolume(1.0f, 1.0f);
            // Only onStop also clears the continue-play handler's pending resume.
            XmPlayerService.getPlayerService().getContinuePlayHandler().setPendingResume(false);
            service.setMiniPlayerActive(false);
        }

        @Override
        public void onComplete() {
            XmPlayerService.getPlayerService().setVolume(1.0f, 1.0f);
            service.setMiniPlayerActive(false);
        }
    };
}
