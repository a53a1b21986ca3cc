/*
 * Runs as an Android bound service whose binder lets other processes drive playback, search, voice
 * queries, favourites and login state. Most results are sent back later to every registered
 * DataCallback rather than returned from the call. Binder methods read the current item from the
 * player, start network or NLU requests, and on completion call broadcastSuccess or broadcastError
 * with the caller's request id and a numeric result type. A request id of -1 silences the reply,
 * and 0 is used for unsolicited pushes such as fragment changes and EventBus events. Static state
 * (callback list, session info, last fragment) is shared between the binder and static entry
 * points such as notifyFragmentRefresh and searchAndPlayAll. initServices must run, from onCreate
 * or onStartCommand, before onBind hands out the binder and before favourite operations use the
 * injected modules.
 */
package com.ximalaya.ting.android.car.carbusiness.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.f.model.EmptyBean;
import com.ximalaya.ting.android.car.carbusiness.f.model.IntHolder;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.network.CityLocationApi;
import com.ximalaya.ting.android.car.carbusiness.remote.RadioApi;
import com.ximalaya.ting.android.car.carbusiness.remote.SearchApi;
import com.ximalaya.ting.android.car.carbusiness.nlu.NluManager;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUDeatailBean;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.params.ReflectionUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CheckBindEvent;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.XmLocation;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTModuleListBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchDataBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTImage;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class XmPlayerControler extends Service {

    private static final String TAG = "XmPlayerControler";

    /**
     * Last fragment index seen, written by getCurrentIndex (skipping -1) and by
     * notifyFragmentRefresh, which also reads it to drop a repeated 4.
     */
    private static int sCurrentFragment = 0;
    /**
     * Shared session data filled by addToQueue, playWithMeta and reportEvent. Whichever of them
     * runs first creates it, and stop clears it. It is static so getSessionInfo can return it
     * without a service instance.
     */
    private static PlaybackInfo sLoginInfo;
    private PlayerBinder mBinder;
    /**
     * List data from the last queueAfter reply whose data was a List; seekTo picks entries from it
     * by index and reports an error while it is still null.
     */
    private List<NLUDeatailBean> mNluResults;
    /**
     * Result type sent with the FM station reply that updatePosition produces through
     * fetchRadioDetail.
     */
    private static int sTypeRadio = 105;
    /**
     * Result type sent with every favourite or subscribe reply started from setPlayOnReady.
     */
    private static int sTypeCollect = 106;
    /**
     * Client callbacks, registered with the caller's pid and uid as cookie. The list is static so
     * the static broadcast methods can reach it, and RemoteCallbackList drops entries whose
     * process has died.
     */
    private static RemoteCallbackList<DataCallback> sCallbacks = new com.ximalaya.ting.android.opensdk.player.service.CallerRegistry<>();
    private AlbumCollectService mAlbumCollect;
    private RadioCollectService mRadioCollect;
    private LiveCollectService mLiveCollect;
    private LoginService mUserManager;
    private Gson mGson;

    public XmPlayerControler() {
        // Only the login module is fetched here; the binder, Gson and the three favourite modules
        // are created in initServices.
        mUserManager = ModuleRegistry.getModule(LoginService.class);
    }

    /**
     * Package-visible wrapper so code outside this class can play the failure tone.
     */
    static void notifyCollectFailed() {
        playFailedTone();
    }

    /**
     * The three tone helpers play short bundled asset files through the shared player to give
     * spoken feedback for favourite actions.
     */
    private static void playFailedTone() {
        XmPlayerManager.getInstance(AppContext.getContext()).playAssetFile("collect_failed.m4a");
    }

    private static void playSuccessTone() {
        XmPlayerManager.getInstance(AppContext.getContext()).playAssetFile("collect_success.m4a");
    }

    /**
     * Played when a favourite action is refused because no user is logged in.
     */
    private static void playLoginTone() {
        XmPlayerManager.getInstance(AppContext.getContext()).playAssetFile("collect_login.m4a");
    }

    /**
     * Builds an IOTAlbumFull from the album of the current track, copying its id, title and the
     * small, middle and large cover URLs. It returns null when no track is current or the track
     * has no album, which makes setPlayOnReady try the radio next.
     */
    private IOTAlbumFull currentAlbumFull() {
        Track track = currentTrack();
        if (track != null) {
            SubordinatedAlbum album = track.getAlbum();
            if (album != null) {
                IOTAlbumFull iotAlbum = new IOTAlbumFull();
                iotAlbum.setId(album.getAlbumId());
                iotAlbum.setTitle(album.getAlbumTitle());
                IOTCover cover = new IOTCover();
                IOTImage medium = new IOTImage();
                medium.setUrl(album.getCoverUrlMiddle());
                IOTImage large = new IOTImage();
                large.setUrl(album.getCoverUrlLarge());
                IOTImage small = new IOTImage();
                small.setUrl(album.getCoverUrlSmall());
                cover.setMiddle(medium);
                cover.setSmall(small);
                cover.setLarge(large);
                iotAlbum.setCover(cover);
                // The included-track count is filled from the track's download count.
                iotAlbum.setIncludeTrackCount(track.getDownloadCount());
                return iotAlbum;
            }
        }
        return null;
    }

    /**
     * Returns the album id held by the live queue when the current track's kind is live_flv,
     * otherwise 0. setPlayOnReady treats any value above 0 as a live id to follow.
     */
    private long getLiveFlvPosition() {
        PlayableModel playableModel = currentTrack();
        if (playableModel != null && "live_flv".equalsIgnoreCase(playableModel.getKind())) {
            return LivePlayQueue.getInstance().getAlbumId();
        }
        return 0;
    }

    /**
     * Reads the player's current sound and adapts it to a Radio. A Radio is returned as is, and a
     * Schedule or a Track is converted into a new Radio; any other type, or no sound, gives null.
     */
    private Radio currentRadio() {
        PlayableModel current = XmPlayerManager.getInstance(this).getCurrSound();
        if (current instanceof Radio) {
            return (Radio) current;
        } else if (current instanceof Schedule) {
            Schedule schedule = (Schedule) current;
            Radio radio = new Radio();
            radio.setDataId(schedule.getRadioId());
            radio.setRadioName(schedule.getRadioName());
            // Program name and background picture come from the schedule's related program, which
            // is expected to be present.
            radio.setProgramName(schedule.getRelatedProgram().getProgramName());
            radio.setCoverUrlLarge(schedule.getRelatedProgram().getBackPicUrl());
            return radio;
        } else if (current instanceof Track) {
            // A Track is turned into a Radio using its radio name, radio id and large cover.
            Track track = (Track) current;
            Radio radio = new Radio();
            radio.setRadioName(track.getRadioName());
            radio.setDataId(track.getRadioId());
            radio.setCoverUrlLarge(track.getCoverUrlLarge());
            return radio;
        }
        return null;
    }

    /**
     * Reads PlayerModule's current model rather than the player's current sound used by
     * currentRadio.
     */
    private Track currentTrack() {
        PlayableModel current = PlayerModule.getInstance().getCurrentModel();
        if (current == null) {
            return null;
        }
        String kind = current.getKind();
        // Only track, paid_track or live_flv kinds (case-insensitive) that are really Track
        // objects qualify. Anything else, such as a radio, gives null so callers fall back to
        // currentRadio.
        if (("track".equalsIgnoreCase(kind) || "paid_track".equalsIgnoreCase(kind) || "live_flv".equalsIgnoreCase(kind)) && current instanceof Track) {
            return (Track) current;
        } else {
            return null;
        }
    }

    /**
     * Returns the shared session info, which is null before any of the three setter calls and
     * again after stop.
     */
    public static PlaybackInfo getSessionInfo() {
        if (sLoginInfo != null) {
            TextUtils.isEmpty(sLoginInfo.getMessage());
        }
        return sLoginInfo;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started commands also run initServices; its null checks make repeated runs reuse the
        // existing binder and modules.
        initServices();
        Log.w(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    public void onPositionChanged(int percent, int duration) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "onCreate: ");
        // NotificationChannel exists only from API 26, so the channel and the foreground
        // notification are created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        initServices();
    }

    /**
     * Creates a low-importance channel with its sound turned off. It then promotes the service to
     * foreground with notification id 2 and a small icon looked up by the drawable name "ting".
     */
    private void startForegroundNotification() {
        String CHANNEL_ID = "XmPlayerControler";
        NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, "App Service",
                NotificationManager.IMPORTANCE_LOW);
        serviceChannel.setSound(null, null);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification manager is unavailable the channel is not created, but
        // startForeground is still called with it.
        if (manager != null) {
            manager.createNotificationChannel(serviceChannel);
        }
        Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(getResourceId("ting", "drawable")).build();
        startForeground(2, notification);
    }

    /**
     * Lazy, repeatable setup: each field is filled only while it is still null, so a later
     * onStartCommand does not replace the binder that clients already hold.
     */
    private void initServices() {
        if (mBinder == null) {
            mBinder = new PlayerBinder();
        }
        if (mGson == null) {
            mGson = new Gson();
        }
        if (mAlbumCollect == null) {
            mAlbumCollect = ModuleRegistry.getModule(AlbumCollectService.class);
        }
        if (mRadioCollect == null) {
            mRadioCollect = ModuleRegistry.getModule(RadioCollectService.class);
        }
        if (mLiveCollect == null) {
            mLiveCollect = ModuleRegistry.getModule(LiveCollectService.class);
        }
        // Subscribes onEvent to the event bus; onDestroy undoes this.
        EventBusHelper.registerIfNeeded(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        Log.w(TAG, "onDestroy: ");
        EventBusHelper.unregisterIfNeeded(this);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Log.w(TAG, "unbindService: ");
        super.unbindService(conn);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.w(TAG, "onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.w(TAG, "onBind: ");
        // mBinder was created by initServices in onCreate, which the system runs before onBind.
        return mBinder;
    }

    /**
     * Pushes an integer from the event bus to all clients with result type 301 and request id 0.
     * Only -1 suppresses a broadcast, so this push always goes out.
     */
    @Subscribe
    public void onEvent(IntHolder holder) {
        broadcastSuccess(String.valueOf(holder.getValue()), 301, 0);
    }

    /**
     * Binder handed to clients. Remote calls run on binder threads, so UI work is posted through
     * ThreadUtils.runOnUiThread, and slow operations answer later through the broadcast methods
     * rather than through return values.
     */
    private class PlayerBinder extends PlayerController.PlayerControllerStub {

        @Override
        public void playTrack(int i, long requestId, boolean fromInside, float ratio, double duration, String webCoverUrl) throws RemoteException {
        }

        @Override
        public void addToQueue(String json) throws RemoteException {
            // Non-empty values are masked as ***, so only a null or empty argument is logged as
            // is.
            Log.w(TAG, "setNorvaleToken: " + (TextUtils.isEmpty(json) ? json : "***"));
            if (sLoginInfo == null) {
                sLoginInfo = new PlaybackInfo();
            }
            // Stores the given string as the session message, creating the session object first if
            // needed.
            sLoginInfo.setMessage(json);
        }

        @Override
        public void skipNext() throws RemoteException {
            // Calls the app's static FragmentUtils.goHome by reflection on the UI thread; a
            // missing class or method is only printed.
            ThreadUtils.runOnUiThread(() -> {
                try {
                    ReflectionUtils.invokeStaticMethod("com.ximalaya.ting.android.car.tools.FragmentUtils", "goHome", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void stop() throws RemoteException {
            // Logs the user out. The session info, the stored access token and the auto-login flag
            // are cleared at once, before the UI-thread part runs.
            sLoginInfo = null;
            Log.e(TAG, "setNorvaleLogout: send broadcast ");
            com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore.getInstance().clearToken();
            CarPrefs.putBoolean("AUTO_LOGIN_BY_PETEO", false);
            // On the UI thread the login module's info is cleared and the finish broadcast is
            // sent.
            ThreadUtils.runOnUiThread(() -> {
                mUserManager.setLoginInfo((LoginInfoModel) null);
                sendBroadcast(new Intent("com.ximalaya.ting.android.car.finish"));
            });
        }

        @Override
        public void setPlaylistIndex(int i, long requestId) throws RemoteException {
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            // seeks back 15 seconds
            PlayTools.seekTo(Math.max(0, XmPlayerManager.getInstance(XmPlayerControler.this).getPlayCurrPosition() - 15000));
            // The result is always true, whatever the seek does; at a position of 9000 ms the
            // clamp turns -6000 into seekTo(0).
            return true;
        }

        @Override
        public boolean isPaused() throws RemoteException {
            // seeks forward 15 seconds
            PlayTools.seekTo(Math.max(0, XmPlayerManager.getInstance(XmPlayerControler.this).getPlayCurrPosition() + 15000));
            // Always returns true, as isPlaying does.
            return true;
        }

        @Override
        public void pause() throws RemoteException {

        }

        @Override
        public void setPlayMode(String mode) throws RemoteException {
            ThreadUtils.runOnUiThread(() -> {
                PlayMode playMode;
                try {
                    // Enum.valueOf needs an exact constant name. It throws
                    // IllegalArgumentException for an unknown name and NullPointerException for
                    // null, and either case returns without touching the player.
                    playMode = PlayMode.valueOf(mode);
                } catch (IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
                // The player is set first, then PlayerModule is told so its listeners see the new
                // mode.
                XmPlayerManager.getInstance(XmPlayerControler.this).setPlayMode(playMode);
                PlayerModule.getInstance().notifyPlayModeChanged(playMode);
            });
        }

        @Override
        public int getCurrentIndex() throws RemoteException {
            try {
                // Asks FragmentUtils for the current fragment by reflection. The result is unboxed
                // as an int, so a non-Integer or null result throws and ends in the catch below.
                Object object = ReflectionUtils.invokeStaticMethod("com.ximalaya.ting.android.car.tools.FragmentUtils", "getCurrentFragment", new Object[0]);
                int index = (int) object;
                if (index != -1) {
                    // -1 is returned to the caller but never cached, so sCurrentFragment keeps the
                    // last valid index.
                    sCurrentFragment = index;
                }
                return index;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the reflective call or the unboxing failed.
            return -1;
        }

        @Override
        public void updatePosition(double longitude, double latitude, float fm, long requestId) throws RemoteException {
            // Lookup in two steps: the coordinates are resolved to a city first, then
            // fetchRadioDetail loads the station at frequency fm in that city. Errors at either
            // step are broadcast with the same request id.
            HashMap<String, String> params = new HashMap<>();
            params.put("longitude", String.valueOf(longitude));
            params.put("latitude", String.valueOf(latitude));
            CityLocationApi.getLocation(params, new ResponseCallback<XmLocation>() {
                @Override
                public void onSuccess(XmLocation info) {
                    if (info == null) {
                        broadcastError(-1, "location data is null", requestId);
                    } else {
                        fetchRadioDetail(info.getCityId(), fm, requestId);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    broadcastError(error.getStatus(), error.getMessage(), requestId);
                }
            });
        }

        @Override
        public void registerCallback(DataCallback callback) throws RemoteException {
            // The cookie records the caller's pid and uid, read here while still inside the
            // incoming binder transaction.
            sCallbacks.register(callback, new com.ximalaya.ting.android.opensdk.player.service.CallerRegistry.CallerInfo(Binder.getCallingPid(), Binder.getCallingUid()));
        }

        @Override
        public void unregisterCallback(DataCallback callback) throws RemoteException {
            sCallbacks.unregister(callback);
        }

        @Override
        public void setVolume(int position) throws RemoteException {
            onPositionChanged(position, 0);
        }

        @Override
        public void removeById(long requestId) throws RemoteException {
            // Plays the previous item. For a live_flv track the live queue is tried first. The
            // player's playPre is used when the item is not live or the queue has no previous
            // room.
            PlayableModel currentTrack = currentTrack();
            Map<String, String> trx = new HashMap<>();
            trx.put("action", "playPrevious");

            boolean isGoBack = false;
            if (currentTrack != null) {
                if ("live_flv".equalsIgnoreCase(currentTrack.getKind())) {
                    isGoBack = playAdjacentLive(false);
                }

                trx.put("kind", currentTrack.getKind());
                trx.put("id", String.valueOf(currentTrack.getDataId()));
            } else {
                // With no current track, the statistic's kind and id come from the current radio,
                // if there is one.
                PlayableModel currentRadio = currentRadio();
                if (currentRadio != null) {
                    trx.put("kind", currentRadio.getKind());
                    trx.put("id", String.valueOf(currentRadio.getDataId()));
                }
            }
            if (!isGoBack) {
                isGoBack = XmPlayerManager.getInstance(XmPlayerControler.this).playPre();
            }
            // The statistics event is recorded whether or not the switch succeeded.
            StatisticsManager.trackEvent(25715, "click", trx);

            if (isGoBack) {
                broadcastSuccess("play previous success", 203, requestId);
            } else {
                // On failure, a disconnected network reports -1 and a connected one -2, giving for
                // example code:-2,msg:no previous one.
                if (!NetworkUtils.isConnected()) {
                    Log.v(TAG, "判断实车环境下，上首切换进到这里了");
                    broadcastError(-1, "network is invalid", requestId);
                } else {
                    broadcastError(-2, "no previous one", requestId);
                }
            }
        }

        @Override
        public void playById(long requestId) throws RemoteException {
            // Mirror of removeById for the next item: playAdjacentLive(true), then playNext, with
            // result type 202 on success and the same -1/-2 failure split.
            PlayableModel currentTrack = currentTrack();

            Map<String, String> trx = new HashMap<>();
            trx.put("action", "playNext");

            boolean isGoBack = false;
            if (currentTrack != null) {
                if ("live_flv".equalsIgnoreCase(currentTrack.getKind())) {
                    isGoBack = playAdjacentLive(true);
                }

                trx.put("kind", currentTrack.getKind());
                trx.put("id", String.valueOf(currentTrack.getDataId()));
            } else {
                PlayableModel currentRadio = currentRadio();
                if (currentRadio != null) {
                    trx.put("kind", currentRadio.getKind());
                    trx.put("id", String.valueOf(currentRadio.getDataId()));
                }
            }
            if (!isGoBack) {
                isGoBack = XmPlayerManager.getInstance(XmPlayerControler.this).playNext();
            }
            StatisticsManager.trackEvent(25715, "click", trx);

            if (isGoBack) {
                broadcastSuccess("play next success", 202, requestId);
            } else {
                if (!NetworkUtils.isConnected()) {
                    Log.v(TAG, "判断实车环境下，下首切换进到这里了");
                    broadcastError(-1, "network is invalid", requestId);
                } else {
                    broadcastError(-2, "no next one", requestId);
                }
            }
        }

        @Override
        public void setPlayOnReady(boolean isCollect, long requestId) throws RemoteException {
            // Favourite toggle for whatever is playing, tried in order: the current track's album,
            // then the current radio, then a live id. The first match handles it and records event
            // 25717; isCollect true subscribes and false unsubscribes.
            IOTAlbumFull iotAlbum = currentAlbumFull();
            HashMap<String, String> trx = new HashMap<>();
            trx.put("isCollect", String.valueOf(isCollect));
            if (iotAlbum != null) {
                trx.put("kind", "album");
                trx.put("id", String.valueOf(iotAlbum.getId()));
                toggleAlbumCollect(iotAlbum, isCollect, sTypeCollect, requestId);
                StatisticsManager.trackEvent(25717, "click", trx);
                return;
            }

            Radio currentRadio = currentRadio();
            if (currentRadio != null) {
                trx.put("kind", "radio");
                trx.put("id", String.valueOf(currentRadio.getDataId()));
                toggleRadioSubscribe(currentRadio, isCollect, sTypeCollect, requestId);
                StatisticsManager.trackEvent(25717, "click", trx);
                return;
            }

            // Reached only when both currentAlbumFull and currentRadio returned null.
            long liveId = getLiveFlvPosition();
            if (liveId > 0) {
                trx.put("kind", "radio");
                trx.put("id", String.valueOf(liveId));
                toggleLiveFollow(liveId, isCollect, sTypeCollect, requestId);
                StatisticsManager.trackEvent(25717, "click", trx);
                return;
            }

            // Nothing matched, so the failure tone plays and -1 "data error" is sent.
            XmPlayerControler.notifyCollectFailed();
            broadcastError(-1, "data error", requestId);
        }

        @Override
        public void playMedia(String word, long requestId) throws RemoteException {
            // Sends the phrase to the NLU intent query and broadcasts the whole response as JSON
            // with result type 108.
            NluManager.getInstance().queryByIntent(word, new ResponseCallback<PostResponse>() {
                @Override
                public void onSuccess(PostResponse object) {
                    broadcastSuccess(mGson.toJson(object), 108, requestId);
                }

                @Override
                public void onError(ErrorResponse error) {
                    broadcastError(error.getStatus(), error.getMessage(), requestId);
                }
            });
        }

        @Override
        public void queueAfter(String word, long requestId) throws RemoteException {
            // Runs an NLU data query, keeps list data for seekTo and broadcasts the response as
            // JSON with type 109. A reply whose data is not a List leaves the earlier list in
            // place.
            NluManager.getInstance().queryByData(word, new ResponseCallback<PostResponse>() {
                @Override
                public void onSuccess(PostResponse object) {
                    if (object != null) {
                        Object data = object.getData();
                        if (data instanceof List) {
                            mNluResults = (List) data;
                        }
                    }
                    broadcastSuccess(mGson.toJson(object), 109, requestId);
                }

                @Override
                public void onError(ErrorResponse error) {
                    broadcastError(error.getStatus(), error.getMessage(), requestId);
                }
            });
        }

        @Override
        public void playWithMeta(String partnerId, String token, String uid, String refreshToken, boolean joinActivity,
                                   int activityPeriod, String partnerParams, String partnerGateway, int visitorType)
                throws RemoteException {
            // Token-like values are masked in the log when non-empty, as in addToQueue.
            Log.w(TAG, "norvaleId: " + partnerId);
            Log.w(TAG, "tavioToken: " + (TextUtils.isEmpty(token) ? token : "***"));
            Log.w(TAG, "tavioUid: " + uid);
            Log.w(TAG, "tavioRefreshToken: " + (TextUtils.isEmpty(refreshToken) ? refreshToken : "***"));
            Log.w(TAG, "joinActivity: " + joinActivity);
            Log.w(TAG, "activityPeriod: " + activityPeriod);
            Log.w(TAG, "norvaleParams: " + partnerParams);
            Log.w(TAG, "norvaleGateway: " + partnerGateway);
            Log.w(TAG, "visitorType: " + visitorType);
            if (sLoginInfo == null) {
                sLoginInfo = new PlaybackInfo();
            }
            // The nine arguments are stored through fixed PlaybackInfo setters, for example token
            // through setArtist, uid through setAlbum and visitorType through setTrackIndex;
            // readers of getSessionInfo must use the same pairing.
            sLoginInfo.setTrackName(partnerId);
            sLoginInfo.setArtist(token);
            sLoginInfo.setAlbum(uid);
            sLoginInfo.setCover(refreshToken);
            sLoginInfo.setPlaying(joinActivity);
            sLoginInfo.setVolume(activityPeriod);
            sLoginInfo.setUrl(partnerGateway);
            sLoginInfo.setImageUrl(partnerParams);
            sLoginInfo.setTrackIndex(visitorType);
            // A CheckBindEvent is posted only when auto-login is off and partnerId is non-empty.
            if (!CarPrefs.getBoolean("AUTO_LOGIN_BY_PETEO", false) && !TextUtils.isEmpty(partnerId)) {
                EventBusHelper.post(new CheckBindEvent());
            }
        }

        @Override
        public void reportEvent(String token, String avatar, String phone) throws RemoteException {
            Log.w(TAG, "setNorvaleToken: " + (TextUtils.isEmpty(token) ? token : "***"));
            Log.w(TAG, "avatar: " + avatar);
            Log.w(TAG, "phone: " + phone);
            if (sLoginInfo == null) {
                sLoginInfo = new PlaybackInfo();
            }
            // token becomes the message, phone is stored through setPlayUrl and avatar through
            // setPlayToken.
            sLoginInfo.setMessage(token);
            sLoginInfo.setPlayUrl(phone);
            sLoginInfo.setPlayToken(avatar);
        }

        @Override
        public void seekTo(int index, long requestId) {
            // Requires an earlier queueAfter reply with list data.
            if (mNluResults == null) {
                broadcastError(-1, "list is empty", requestId);
                return;
            }
            // Only the upper bound is checked: with 3 cached entries, index 3 gives "index is out
            // of range,size:3".
            if (mNluResults.size() > index) {
                NLUDeatailBean dataBean = mNluResults.get(index);
                String kind = dataBean.getKind();
                String albumId = null;
                String trackId = null;
                // Album entries pass their own id as album id; track entries pass the track id and
                // its parent album id; any other kind passes both as null.
                if ("album".equalsIgnoreCase(kind)) {
                    albumId = String.valueOf(dataBean.getId());
                } else if ("track".equalsIgnoreCase(kind)) {
                    trackId = String.valueOf(dataBean.getId());
                    albumId = String.valueOf(dataBean.getAlbumId());
                }
                // The NLU resume result is broadcast as JSON with type 110.
                NluManager.getInstance().playAlbumResume(new ResponseCallback<PostResponse>() {
                    @Override
                    public void onSuccess(PostResponse response) {
                        broadcastSuccess(mGson.toJson(response), 110, requestId);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        broadcastError(error.getStatus(), error.getMessage(), requestId);
                    }
                }, albumId, trackId);
            } else {
                broadcastError(-1, "index is out of range,size:" + mNluResults.size(), requestId);
            }
        }

        @Override
        public void playAt(String word, int typeAll, long requestId) throws RemoteException {
            // The search statistic is recorded before validation, so empty words are counted too.
            Map<String, String> trx = new HashMap<>();
            trx.put("word", word);
            trx.put("type", String.valueOf(typeAll));
            StatisticsManager.trackEvent(25713, "click", trx);

            if (TextUtils.isEmpty(word)) {
                broadcastError(-1, "内容为null", requestId);
                return;
            }

            // typeAll 0 searches everything, 1 albums, 2 tracks, 3 radios and 4 live rooms; any
            // other value starts nothing and sends no reply.
            if (typeAll == 0) {
                searchAndPlayAll(word, requestId);
            } else if (typeAll == 1) {
                searchAndPlayAlbum(word, requestId);
            } else if (typeAll == 2) {
                searchAndPlayTrack(word, requestId);
            } else if (typeAll == 3) {
                searchAndPlayRadio(word, requestId);
            } else if (typeAll == 4) {
                searchAndPlayLive(word, requestId);
            }
        }

        @Override
        public void setSource(String source) throws RemoteException {
            Log.e(TAG, "setDeviceId: " + source);
            // Empty or null ids are ignored.
            if (TextUtils.isEmpty(source)) {
                return;
            }
            String cachedId = CarPrefs.getString("device_id", "");
            // Prefs and CommonRequest are updated only when the id differs from the stored one, so
            // repeated calls with the same id change nothing.
            if (!source.equals(cachedId)) {
                CarPrefs.putString("device_id", source);
                CommonRequest.getInstance().setDeviceId(XmPlayerControler.this, source);
            }
        }
    }

    private void searchAndPlayTrack(String word, long requestId) {
        // Searches tracks and replies with type 0. A null page gives -2, an empty list gives -3,
        // and transport errors put the search word in front of the message.
        SearchApi.searchTracks(word, 0, new ResponseCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> object) {
                if (object == null) {
                    broadcastError(-2, "json data error", requestId);
                    return;
                }
                List<IOTTrackFull> tracks = object.getItems();
                if (ObjectUtils.isEmpty(tracks)) {
                    broadcastError(-3, "search result is empty", requestId);
                    return;
                }
                IOTTrackFull iotTrackFull = tracks.get(0);
                // The whole returned list is queued, starting at index 0, while only the first
                // title is reported.
                PlayTools.playFullTracks(getApplicationContext(), tracks, 0);
                broadcastSuccess(iotTrackFull.getTitle(), 0, requestId);
            }

            @Override
            public void onError(ErrorResponse error) {
                broadcastError(error.getStatus(), word + error.getMessage(), requestId);
            }
        });
    }

    private void searchAndPlayRadio(String word, long requestId) {
        // Plays the first radio's schedule. Here both the null page and the empty list report -1,
        // unlike the -2/-3 used by the other searches.
        SearchApi.searchRadios(word, 0, new ResponseCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> object) {
                if (object == null) {
                    broadcastError(-1, "json data error", requestId);
                    return;
                }
                List<IOTRadio> radios = object.getItems();
                if (ObjectUtils.isEmpty(radios)) {
                    broadcastError(-1, "search result is empty", requestId);
                    return;
                }
                IOTRadio radio = radios.get(0);
                PlayTools.playRadioSchedule(getApplicationContext(), radio);
                broadcastSuccess(radio.getName(), 0, requestId);
            }

            @Override
            public void onError(ErrorResponse error) {
                broadcastError(error.getStatus(), word + error.getMessage(), requestId);
            }
        });
    }

    private void searchAndPlayLive(String word, long requestId) {
        SearchApi.searchLives(word, 0, new ResponseCallback<IOTPage<IOTLive>>() {
            @Override
            public void onSuccess(IOTPage<IOTLive> object) {
                if (object == null) {
                    broadcastError(-2, "json data error", requestId);
                    return;
                }
                List<IOTLive> lives = object.getItems();
                if (ObjectUtils.isEmpty(lives)) {
                    broadcastError(-3, "search result is empty", requestId);
                    return;
                }
                IOTLive iotLive = lives.get(0);
                // Starts the first live room with its name, host nickname, room id, live id, uid
                // and large cover.
                PlayTools.playLiveFlv(iotLive.getName(), iotLive.getNickName(),
                        iotLive.getRoomId(), iotLive.getLiveId(), iotLive.getUid(), iotLive.getCoverLarge());
                broadcastSuccess(iotLive.getName(), 0, requestId);
            }

            @Override
            public void onError(ErrorResponse error) {
                broadcastError(error.getStatus(), word + error.getMessage(), requestId);
            }
        });
    }

    private void searchAndPlayAlbum(String word, long requestId) {
        SearchApi.searchAlbums(word, 0, new ResponseCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> object) {
                if (object == null) {
                    broadcastError(-2, "json data error", requestId);
                    return;
                }
                List<IOTAlbumPay> albums = object.getItems();
                if (ObjectUtils.isEmpty(albums)) {
                    broadcastError(-3, "search result is empty", requestId);
                    return;
                }
                IOTAlbumPay iotAlbum = albums.get(0);
                // Starts the first album with 0 as the second argument; the track case in
                // playSearchDataBeans passes a real track id there.
                IotDataUtils.startPlayback(iotAlbum.getId(), 0);
                broadcastSuccess(iotAlbum.getTitle(), 0, requestId);
            }

            @Override
            public void onError(ErrorResponse error) {
                broadcastError(error.getStatus(), word + error.getMessage(), requestId);
            }
        });
    }

    /**
     * Calls onError on every registered callback, with the message formatted as
     * code:<status>,msg:<message>, for example code:-1,msg:network is invalid. A requestId of -1
     * means the caller wants no reply.
     */
    private static synchronized void broadcastError(int status, String message, long requestId) {
        if (requestId == -1) {
            return;
        }
        if (sCallbacks == null) {
            return;
        }
        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append("code:").append(status).append(",msg:").append(message);
        // Both broadcast methods are static synchronized and share the class lock, so two
        // begin/finish passes never overlap; RemoteCallbackList refuses a nested beginBroadcast.
        int N = sCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < N; i++) {
                DataCallback broadcastItem = sCallbacks.getBroadcastItem(i);
                try {
                    broadcastItem.onError(status, errorMessage.toString(), requestId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Runs in finally so the list is released even if a callback throws an unchecked
            // exception.
            sCallbacks.finishBroadcast();
        }
    }

    /**
     * The second parameter is the result type and the third is the client's request id. A
     * callbackId of -1 suppresses the reply, and 0 is used for pushes not tied to a request.
     */
    private static synchronized void broadcastSuccess(String content, int requestId, long callbackId) {
        if (callbackId == -1) {
            return;
        }
        RemoteCallbackList<DataCallback> callbacks = sCallbacks;
        if (callbacks == null) {
            return;
        }
        int N = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < N; i++) {
                // Items are read from sCallbacks, the same object that beginBroadcast was called
                // on.
                DataCallback broadcastItem = sCallbacks.getBroadcastItem(i);
                try {
                    broadcastItem.onSuccess(content, requestId, callbackId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            sCallbacks.finishBroadcast();
        }
    }

    /**
     * Plays the first item of the first non-empty bean of a known type; returns whether anything was played.
     */
    private static boolean playSearchDataBeans(List<IOTSearchDataBean> searchDataBeans,
                                               long callbackId) {
        for (IOTSearchDataBean dataBean : searchDataBeans) {
            List<IOTSearchItem> searchItems = dataBean.getItems();
            // Beans with no items, or with a type not matched below, fall through to the next
            // bean. Each handled case replies with type 0 before returning true.
            if (ObjectUtils.isNotEmpty(searchItems)) {
                IOTSearchItem iotSearchItem = searchItems.get(0);
                String type = dataBean.getType();
                switch (type) {
                    // A "live" result is handled as a radio: the item is converted with
                    // fromSearchItem and its schedule is played. Live rooms come under "liveRoom"
                    // instead.
                    case "live":
                        //播放广播
                        PlayTools.playRadioSchedule(AppContext.getContext(), IotDataUtils.fromSearchItem(iotSearchItem));
                        broadcastSuccess(iotSearchItem.getName(), 0, callbackId);
                        return true;
                    case "album": {
                        //播放
                        IotDataUtils.startPlayback(iotSearchItem.getId(), 0);
                        broadcastSuccess(iotSearchItem.getTitle(), 0, callbackId);
                        return true;
                    }
                    case "track": {
                        //播放
                        IOTAlbum album = iotSearchItem.getAlbum();
                        IotDataUtils.startPlayback(album.getId(), iotSearchItem.getId());
                        broadcastSuccess(album.getTitle(), 0, callbackId);
                        return true;
                    }
                    case "liveRoom": {
                        //播放
                        PlayTools.playLiveFlv(iotSearchItem.getName(), iotSearchItem.getNickName(),
                                iotSearchItem.getRoomId(), iotSearchItem.getId(), iotSearchItem.getUid(), iotSearchItem.getCoverLarge());
                        broadcastSuccess(iotSearchItem.getName(), 0, callbackId);
                        return true;
                    }
                    default:
                        break;
                }
            }
        }
        return false;
    }

    public static void searchAndPlayAll(String word, long requestId) {
        // General search, static so it can run without a service instance. It needs the "docs"
        // module to be non-empty even when "top" has results.
        SearchApi.searchGeneral(word, new ResponseCallback<IOTSearchResponse>() {
            @Override
            public void onSuccess(IOTSearchResponse object) {
                if (object == null) {
                    broadcastError(-2, "json data error", requestId);
                    return;
                }
                List<IOTModuleListBean> moduleList = object.getModuleList();
                if (ObjectUtils.isEmpty(moduleList)) {
                    broadcastError(-2, "json data error", requestId);
                    return;
                }
                List<IOTSearchDataBean> topList = null;
                List<IOTSearchDataBean> docList = null;
                // When several modules share a type, the last one in the list wins.
                for (IOTModuleListBean bean : moduleList) {
                    if (TextUtils.equals(bean.getModuleType(), "top")) {
                        topList = bean.getData();
                    } else if (TextUtils.equals(bean.getModuleType(), "docs")) {
                        docList = bean.getData();
                    }
                }
                if (ObjectUtils.isEmpty(docList)) {
                    broadcastError(-3, "search result is empty", requestId);
                    return;
                }
                boolean isHandlerPlay = false;
                // Top results are tried first; docs are tried only if nothing in top was playable.
                if (ObjectUtils.isNotEmpty(topList)) {
                    isHandlerPlay = XmPlayerControler.playSearchDataBeans(topList, requestId);
                }
                if (!isHandlerPlay) {
                    isHandlerPlay = XmPlayerControler.playSearchDataBeans(docList, requestId);
                }
                // Both lists held only empty or unknown beans.
                if (!isHandlerPlay) {
                    broadcastError(-3, "search result is empty", requestId);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                broadcastError(error.getStatus(), word + error.getMessage(), requestId);
            }
        });
    }

    /**
     * 专辑收藏
     */
    private void toggleAlbumCollect(IOTAlbumFull content, boolean isSubscribe, int type, long requestId) {
        // Without login, an EmptyBean is posted, the login tone plays and error code 0 "need
        // login" is sent, with no request made. Otherwise the remote subscribe or unsubscribe
        // runs, its response is echoed as JSON with the given type, and a success or failure tone
        // plays.
        if (!mUserManager.isLogin()) {
            EventBusHelper.post(new EmptyBean());
            playLoginTone();
            broadcastError(0, "need login", requestId);
        } else if (isSubscribe) {
            mAlbumCollect.subscribe(content.getId(), new ResponseCallback<PostResponse>() {
                @Override
                public void onSuccess(PostResponse object) {
                    playSuccessTone();
                    broadcastSuccess(mGson.toJson(object), type, requestId);
                }

                @Override
                public void onError(ErrorResponse error) {
                    notifyCollectFailed();
                    broadcastError(error.getStatus(), error.getMessage(), requestId);
                }
            });
        } else {
            mAlbumCollect.unsubscribe(content.getId(), new ResponseCallback<PostResponse>() {
                @Override
                public void onSuccess(PostResponse object) {
                    playSuccessTone();
                    broadcastSuccess(mGson.toJson(object), type, requestId);
                }

                @Override
                public void onError(ErrorResponse error) {
                    notifyCollectFailed();
                    broadcastError(error.getStatus(), error.getMessage(), requestId);
                }
            });
        }
    }

    /**
     * 广播订阅
     */
    private void toggleRadioSubscribe(Radio radio, boolean subscribe, int type, long requestId) {
        // Same login refusal as toggleAlbumCollect.
        if (!mUserManager.isLogin()) {
            playLoginTone();
            EventBusHelper.post(new EmptyBean());
            broadcastError(0, "need login", requestId);
            return;
        }
        // Radio favourites are kept locally in mRadioCollect, so the reply is immediate and needs
        // no network call. Storage changes only when the state differs: add when not collected,
        // remove when collected. The other two cases just report success.
        boolean collected = mRadioCollect.isCollected(IotDataUtils.fromRadio(radio));
        if (collected) {
            if (subscribe){
                playSuccessTone();
                PostResponse response = new PostResponse();
                response.setMessage("订阅成功");
                broadcastSuccess(mGson.toJson(response), type, requestId);
            }else {
                mRadioCollect.removeRadio(IotDataUtils.fromRadio(radio));
                PostResponse response = new PostResponse();
                response.setMessage("取消订阅成功");
                playSuccessTone();
                broadcastSuccess(mGson.toJson(response), type, requestId);
            }
        } else {
            if (subscribe) {
                playSuccessTone();
                mRadioCollect.addRadio(IotDataUtils.fromRadio(radio));
                PostResponse response = new PostResponse();
                response.setMessage("订阅成功");
                broadcastSuccess(mGson.toJson(response), type, requestId);
            } else {
                PostResponse response = new PostResponse();
                response.setMessage("取消订阅成功");
                playSuccessTone();
                broadcastSuccess(mGson.toJson(response), type, requestId);
            }
        }
    }

    private void toggleLiveFollow(long liveId, boolean subscribe, int type, long requestId) {
        if (!mUserManager.isLogin()) {
            EventBusHelper.post(new EmptyBean());
            playLoginTone();
            broadcastError(0, "need login", requestId);
            return;
        }
        // Unlike radios, the live follow state is fetched from the server first. A fetch error is
        // sent without the failure tone.
        mLiveCollect.fetchFansFollow(liveId, new ResponseCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow object) {
                if (object == null) {
                    notifyCollectFailed();
                    broadcastError(-2, "get live collect state error", requestId);
                    return;
                }
                // toggleLiveFollowList is called only when the fetched state differs from the
                // requested one; otherwise success is sent at once.
                if (object.getFollowing()) {
                    if (subscribe) {
                        PostResponse response = new PostResponse();
                        playSuccessTone();
                        response.setMessage("订阅成功");
                        broadcastSuccess(mGson.toJson(response), type, requestId);
                    } else {
                        toggleLiveFollowList(false, liveId, type, requestId);
                    }
                } else {
                    if (subscribe) {
                        toggleLiveFollowList(true, liveId, type, requestId);
                    } else {
                        PostResponse response = new PostResponse();
                        playSuccessTone();
                        response.setMessage("取消订阅成功");
                        broadcastSuccess(mGson.toJson(response), type, requestId);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                broadcastError(error.getStatus(), error.getMessage(), requestId);
            }
        });
    }

    private void toggleLiveFollowList(boolean like, long liveId, int type, long requestId) {
        // Uses the live queue's current room as the payload, together with liveId.
        List<IOTLive> lives = LivePlayQueue.getInstance().getLives();
        int currentIndex = LivePlayQueue.getInstance().getCurrentIndex();
        // With an empty queue or an index past the end, nothing is sent to the server; the failure
        // tone plays and -3 is reported.
        if (ObjectUtils.isNotEmpty(lives) && currentIndex < lives.size()) {
            IOTLive live = lives.get(currentIndex);
            mLiveCollect.followLive(like, liveId, live, new ResponseCallback<IOTLiveFansFollow>() {
                @Override
                public void onSuccess(IOTLiveFansFollow object) {
                    if (object == null) {
                        notifyCollectFailed();
                        broadcastError(-2, "json data error", requestId);
                        return;
                    }
                    PostResponse response = new PostResponse();
                    playSuccessTone();
                    // The message follows the requested direction; the reply is serialized with
                    // JsonUtils rather than mGson.
                    response.setMessage(like ? "订阅成功" : "取消订阅成功");
                    broadcastSuccess(JsonUtils.toJson(response), type, requestId);
                }

                @Override
                public void onError(ErrorResponse error) {
                    notifyCollectFailed();
                    broadcastError(error.getStatus(), error.getMessage(), requestId);
                }
            });
        } else {
            playFailedTone();
            broadcastError(-3, "live module data error", requestId);
        }
    }

    /**
     * Looks up a resource id by name in this package; Resources.getIdentifier returns 0 when
     * nothing matches.
     */
    private int getResourceId(String name, String type) {
        return AppContext.getContext().getResources()
                .getIdentifier(name, type, AppContext.getContext().getPackageName());
    }

    /**
     * Loads the station at frequency fm in cityId and replies with its JSON under sTypeRadio
     * (105); a null body is reported as -1.
     */
    private void fetchRadioDetail(int cityId, float fm, long requestId) {
        RadioApi.loadFmRadio(fm, cityId, new ResponseCallback<IOTRadio>() {
            @Override
            public void onSuccess(IOTRadio object) {
                if (object == null) {
                    broadcastError(-1, "radio data is null", requestId);
                } else {
                    broadcastSuccess(mGson.toJson(object), sTypeRadio, requestId);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                broadcastError(error.getStatus(), error.getMessage(), requestId);
            }
        });
    }

    /**
     * Moves the live queue one room forward or back and starts that room through LiveTrackHelper.
     * It returns false when the queue has no neighbour, so callers fall back to the normal player.
     */
    private boolean playAdjacentLive(boolean isNext) {
        IOTLive iotLive;
        if (isNext) {
            iotLive = LivePlayQueue.getInstance().next();
        } else {
            iotLive = LivePlayQueue.getInstance().previous();
        }
        if (iotLive == null) {
            return false;
        } else {
            LiveTrackHelper.playLiveFlv(iotLive.getName(), iotLive.getNickName(),
                    iotLive.getRoomId(), iotLive.getLiveId(), iotLive.getUid(), iotLive.getCoverLarge());
            return true;
        }
    }

    /**
     * Pushes a fragment index to all clients with type 201 and request id 0. A repeated 4 is
     * dropped with no broadcast: stored 4 and new 4 returns early, while stored 2 and new 4 stores
     * 4 and sends it.
     */
    public static void notifyFragmentRefresh(int fragment) {
        // 5 and -5 are broadcast without being remembered as the current fragment
        if (fragment != 5 && fragment != -5) {
            if (sCurrentFragment == 4 && fragment == 4) {
                return;
            }
            sCurrentFragment = fragment;
        }
        Log.e(TAG, "notifyFragmentRefresh: " + fragment);
        broadcastSuccess(String.valueOf(fragment), 201, 0);
    }
}
