/*
 * Presenter for the player screen: it keeps the view in step with the shared XmPlayerManager
 * playback, the current track's album, that album's purchase and follow state, and the album's
 * track list. onCreate registers listeners with the login, player, collect, player-module and pay
 * services, and onDestroy removes the same ones, so the two must stay paired. Player callbacks
 * reach updateProgress and bindTrackView, which then call updatePaidState and queryAlbumCollected.
 * Those load data through the TrackLoader model and write the album and isAlbumCollected fields
 * before updating the view. loadAlbumData either pages through the album with loadTrackPage, using
 * pageIndex as the next page to fetch, or resolves the current play list by ids.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.os.Bundle;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayControlView;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayTrackPresenter;
import com.ximalaya.ting.android.car.business.module.play.contract.TrackLoader;
import com.ximalaya.ting.android.car.business.module.play.repository.AlbumPlayRepository;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayApi;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListener;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.network.ModelConverter;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.manager.SoundFlowUtil;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackPlayPresenter extends PlayTrackPresenter {
    /**
     * Assigned in onCreate; getCurrentTrack, isPlaybackActive, the seek methods and updateProgress
     * dereference it, so they must not run before onCreate.
     */
    private XmPlayerManager player;
    /**
     * Last player state passed to the view by updateProgress; -1 means none yet, so the next
     * updateProgress reports the state whatever it is.
     */
    private int lastPlayState = -1;
    /**
     * Target of a pending user seek in milliseconds, or -1 when none; while set, updateProgress
     * holds back position updates until the player gets close to it.
     */
    private int seekProgress = -1;
    private LoginService userModule;
    private PayApi payModule;
    private AlbumCollectService collectModule;
    private IOTAlbumFull album;
    private boolean isAlbumCollected;
    /**
     * Zero-based index of the next page loadTrackPage requests; set to 0 before a fresh reload and
     * increased once per non-empty page received.
     */
    private int pageIndex;

    public TrackPlayPresenter() {
        // The three services are resolved once here and kept for the presenter's lifetime; the
        // listener fields below are attached to them in onCreate.
        userModule = ModuleRegistry.getModule(LoginService.class);
        payModule = ModuleRegistry.getModule(PayApi.class);
        collectModule = ModuleRegistry.getModule(AlbumCollectService.class);
    }

    /**
     * Any change to collections re-queries the follow state of the current track's album, but only
     * while a view is attached to receive it.
     */
    private AlbumCollectListener collectListener = new AlbumCollectListener() {
        @Override
        public void onCollectionChanged() {
            if (isViewAttached()) {
                queryAlbumCollected(getCurrentTrack());
            }
        }
    };

    /**
     * Idle and play-mode events rebind the whole track view, because the enabled controls and
     * titles may have changed with the queue.
     */
    private PlayerModule.PlayerListener playerModuleListener = new PlayerModule.PlayerListener() {
        @Override
        public void onIdle() {
            if (isViewAttached()) {
                bindTrackView(getCurrentTrack());
            }
        }

        @Override
        public void onPlayModeChanged(PlayMode mode) {
            if (isViewAttached()) {
                bindTrackView(getCurrentTrack());
                getView().setPlayMode(mode);
            }
        }
    };

    /**
     * Every login event re-evaluates the purchase state. Login and logout clear the cached album
     * first, so an authorization obtained under the previous account is not shown if the reload
     * fails or no album can be found.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void refreshLoginInfo(LoginInfoModel refreshInfo) {
            updatePaidState();
        }

        @Override
        public void onLogout(LoginInfoModel userInfo) {
            album = null;
            updatePaidState();
        }

        @Override
        public void onUserChange(LoginInfoModel oldUser, LoginInfoModel newUser) {
            updatePaidState();
        }

        @Override
        public void onLogin(LoginInfoModel userInfo) {
            album = null;
            updatePaidState();
        }
    };

    /**
     * Buffer level in percent as reported by the player; snapped to 100 from 95 upward and reset
     * to 0 on every sound switch.
     */
    private int bufferProgress;

    /**
     * A finished album purchase marks the cached album as authorized only when the ids match, then
     * redraws the purchase view without a network call. VIP payments change nothing here.
     */
    private PayListener payListener = new PayListener() {
        @Override
        public void onPayVip() {
        }

        @Override
        public void onPayAlbum(long albumId) {
            if (album != null) {
                if (album.getId() == albumId) {
                    album.setAuthorized(true);
                    updatePurchaseView();
                }
            }
        }
    };

    @Override
    public long getAlbumId() {
        // Unlike getCurrentTrack, this reads PlayerModule's current model and converts Radio and
        // Schedule entries through toTrack, so it can return an album id for them too; -1 means
        // there is no track or no album.
        PlayableModel currentModel = PlayerModule.getInstance().getCurrentModel();
        Track track = toTrack(currentModel);
        if (track != null) {
            SubordinatedAlbum album = track.getAlbum();
            if (album != null) {
                return album.getAlbumId();
            }
        }
        return -1;
    }

    @Override
    public void setSeekProgress(int seekProgress) {
        // The target is recorded before seeking so that updateProgress does not snap the bar back
        // to the old position while the seek is in flight.
        this.seekProgress = seekProgress;
        PlayTools.seekTo(seekProgress);
    }

    @Override
    public long getTrackId() {
        PlayableModel model = getCurrentTrack();
        // Returns -1 when nothing is playing or the current sound is not a Track.
        return model == null ? -1 : model.getDataId();
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void playTrackList(List<IOTTrackFull> trackList, int position) {
        // The paging values are written into the map returned by getParams, and that map is then
        // attached to the new list. position must be a valid index into trackList, and the track
        // there must have an album.
        Map<String, String> playParams = XmPlayerManager.getInstance(AppContext.getContext()).getParams();
        if (playParams != null) {
            // Pages are assumed to hold 20 tracks: position 45 gives page 2, so "page" is written
            // as 3 (one-based) and "pre_page" as 2.
            int page = position / 20;
            playParams.put("page", String.valueOf(page + 1));
            playParams.put("pre_page", String.valueOf(page));
            playParams.put("local_is_asc", String.valueOf(getModel().isAscending(trackList.get(position).getAlbum().getId())));
        }
        CommonTrackList<Track> trackList1 = new CommonTrackList<Track>();
        trackList1.setParams(playParams);
        trackList1.setTracks(ModelConverter.toTracks(trackList));
        // ModelConverter.toTracks turns the IOT models into player Tracks, and playback starts at
        // the same position in the converted list.
        PlayTools.playCommonTrackList(AppContext.getContext(), trackList1, position);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = XmPlayerManager.getInstance(AppContext.getContext());
        userModule.addListener(loginListener);
        // The same PlayerStateTracker object is registered both as ads listener and as player
        // status listener, so it must implement both interfaces or the casts throw.
        player.addAdsStatusListener((IXmAdsStatusListener) playerStatusListener);
        player.addPlayerStatusListener((IXmPlayerStatusListener) playerStatusListener);
        collectModule.addListener(collectListener);
        PlayerModule.getInstance().addListener(playerModuleListener);
        payModule.addListener(payListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Purchase state is refreshed on each resume, which picks up logins or purchases made
        // while the screen was hidden.
        updatePaidState();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Removal mirrors the registration in onCreate, one for one; player is only non-null if
        // onCreate ran.
        userModule.removeListener(loginListener);
        player.removeAdsStatusListener((IXmAdsStatusListener) playerStatusListener);
        player.removePlayerStatusListener((IXmPlayerStatusListener) playerStatusListener);
        collectModule.removeListener(collectListener);
        PlayerModule.getInstance().removeListener(playerModuleListener);
        payModule.removeListener(payListener);
        super.onDestroy();
    }

    @Override
    public void openAlbum() {
        // Only Track sounds can open an album; radios, schedules and tracks without an album do
        // nothing.
        Track track = getCurrentTrack();
        if (track == null) {
            return;
        }
        if (track.getAlbum() != null) {
            FragmentUtils.showAlbum(track.getAlbum().getAlbumId());
        }
    }

    @Override
    public void openAnnouncer() {
        // Opens the announcer's album list using their id and nickname; does nothing when there is
        // no Track or no announcer.
        Track track = getCurrentTrack();
        if (track == null) {
            return;
        }
        if (track.getAnnouncer() != null) {
            FragmentUtils.showAuthorAlbum(track.getAnnouncer().getAnnouncerId(), track.getAnnouncer().getNickname());
        }
    }

    @Override
    public TrackLoader createModel() {
        // AlbumPlayRepository serves as the TrackLoader for album details, track pages, id
        // lookups, follow state and sort order.
        return new AlbumPlayRepository();
    }

    @Override
    public void reloadTracks() {
        // Reloading needs a cached album; without one this call does nothing.
        if (album != null) {
            loadAlbumData();
        }
    }

    @Override
    public void playNextTrack() {
        // Without a next track, a sound flow (card-segment params) is reloaded; otherwise nothing
        // happens.
        if (!PlayTools.playNext()) {
            if (PlayTools.hasCardSegmentParams()) {
                SoundFlowUtil.refreshSoundFlow(true, false, null);
            }
        }
    }

    @Override
    public void refreshPlayState() {
        // Forgetting the last state makes the following updateProgress send the play-state
        // callback again, even when the player state has not changed.
        lastPlayState = -1;
        bindTrackView(getCurrentTrack());
        updateProgress();
        // Album data reloads only in landscape with AppConfig.showTrackList, and always starts from page
        // 0.
        if (AppConfig.showTrackList && ScreenUtils.isLandscape()) {
            pageIndex = 0;
            loadAlbumData();
        }
    }

    @Override
    public void togglePlayMode() {
        // Only random and list modes are toggled: random becomes list, list becomes random, and
        // any other mode becomes list.
        XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(AppContext.getContext());
        PlayMode playMode = xmPlayerManager.getPlayMode();
        if (playMode == PlayMode.PLAY_MODEL_RANDOM) {
            playMode = PlayMode.PLAY_MODEL_LIST;
        } else if (playMode == PlayMode.PLAY_MODEL_LIST) {
            playMode = PlayMode.PLAY_MODEL_RANDOM;
        } else {
            playMode = PlayMode.PLAY_MODEL_LIST;
        }
        XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(playMode);
        // Notifying PlayerModule reaches playerModuleListener, which rebinds the track view and
        // pushes the new mode to the view.
        PlayerModule.getInstance().notifyPlayModeChanged(playMode);
    }

    @Override
    public void togglePlayPause() {
        // Buffering counts as active, so toggling during buffering pauses instead of starting
        // playback again.
        if (isPlaybackActive()) {
            PlayTools.pause();
        } else {
            PlayTools.play();
        }
    }

    @Override
    public boolean isPlaybackActive() {
        return PlayTools.isPlaying() || player.isBuffering();
    }

    @Override
    public void toggleCollect() {
        // Without a login the view's onBuffering is called and nothing is sent; the follow request
        // also needs a current Track with an album.
        LoginService impl = ModuleRegistry.getModule(LoginService.class);
        if (!impl.isLogin()) {
            getView().onBuffering();
            return;
        }
        PlayableModel model = player.getCurrSound();
        if (model == null) {
            return;
        }
        if (model instanceof Track) {
            Track track = (Track) model;
            if (track == null) {
                return;
            } else {
                if (track.getAlbum() == null) {
                    return;
                }
            }
            long albumId = track.getAlbum().getAlbumId();
            // The follow state is read from the server first, and the opposite request is sent:
            // unfollow if collected, follow otherwise. The cached isAlbumCollected value is not
            // used to decide. On success, the flag and the view's setShuffle state are updated;
            // every failure only shows a toast.
            DataCallback<Boolean> callback = new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isCollected) {
                    if (isCollected) {
                        DataCallback<PostResponse> callback = new DataCallback<PostResponse>() {
                            @Override
                            public void onSuccess(PostResponse response) {
                                isAlbumCollected = false;
                                getView().setShuffle(false);
                                ToastUtil.showToast(R.string.delete_collect_album_success);
                            }

                            @Override
                            public void onError(ErrorResponse e) {
                                ToastUtil.showToast(R.string.delete_collect_album_fail);
                            }
                        };
                        // Each DataCallback is bound to this presenter before its reference is
                        // handed to the model, the same pattern used for every model request
                        // below.
                        callback.bind(TrackPlayPresenter.this);
                        getModel().unfollowAlbum(albumId, callback.toReference());
                    } else {
                        DataCallback<PostResponse> callback = new DataCallback<PostResponse>() {
                            @Override
                            public void onSuccess(PostResponse response) {
                                isAlbumCollected = true;
                                getView().setShuffle(true);
                                ToastUtil.showToast(R.string.add_collect_album_success);
                            }

                            @Override
                            public void onError(ErrorResponse e) {
                                ToastUtil.showToast(e == null ? "订阅失败" : e.getMessage());
                            }
                        };
                        callback.bind(TrackPlayPresenter.this);
                        getModel().followAlbum(albumId, callback.toReference());
                    }
                }
                @Override
                public void onError(ErrorResponse e) {
                    ToastUtil.showToast("订阅状态查询失败");
                }
            };
            callback.bind(this);
            getModel().getAlbumFollowState(albumId, callback.toReference());
        }
    }

    @Override
    public void seekForward() {
        Track track = getCurrentTrack();
        if (track == null) {
            return;
        }
        // Skips 15 seconds ahead. With the player at 170 000 ms in a 180-second track, the target
        // 185 000 is clamped to 180 000 and a toast is shown.
        int target = player.getPlayCurrPosition() + 15 * 1000;
        if (target >= track.getDuration() * 1000) {
            target = track.getDuration() * 1000;
            ToastUtil.showToast("已经到最后");
        }
        // Seeking is allowed when the track is authorized, free, or neither paid nor has
        // getVipFirstStatus() equal to 1; otherwise the forward action moves to the next track.
        if (track.isAuthorized() || track.isFree() || (!track.isPaid() && track.getVipFirstStatus() != 1)) {
            PlayTools.seekTo(target);
        } else {
            PlayTools.playNext();
        }
    }

    @Override
    public void seekBackward() {
        Track track = getCurrentTrack();
        if (track == null) {
            return;
        }
        // Skips 15 seconds back: from 9 000 ms the target -6 000 is clamped to 0 and a toast is
        // shown.
        int target = player.getPlayCurrPosition() - 15 * 1000;
        if (target <= 0) {
            target = 0;
            ToastUtil.showToast("已经是最开始");
        }
        // Uses the same access rule as seekForward; tracks that fail it make the backward action
        // move to the previous track.
        if (track.isAuthorized() || track.isFree() || (!track.isPaid() && track.getVipFirstStatus() != 1)) {
            PlayTools.seekTo(target);
        } else {
            PlayTools.playPre();
        }
    }

    @Override
    public void showAlbumInfo() {
        // showAlbum receives album as it is at call time, which may be null; the detail load
        // started here only fills the cache for later calls.
        if (album == null) {
            getModel().loadAlbumDetail(getAlbumId(), new ResponseCallback<IOTAlbumFull>() {
                @Override
                public void onSuccess(IOTAlbumFull albumFull) {
                    album = albumFull;
                }

                @Override
                public void onError(ErrorResponse e) {

                }
            });
        }
        getView().showAlbum(album);
    }

    @Override
    public void restoreState(Bundle data) {
        // data must be non-null; a saved album under "bundle_key_album" replaces the cache, and a
        // missing one keeps the current value.
        super.restoreState(data);
        IOTAlbumFull album0 = data.getParcelable("bundle_key_album");
        if (album0 != null) {
            album = album0;
        }
    }

    @Override
    public void playPreviousTrack() {
        PlayTools.playPre();
    }

    private Track getCurrentTrack() {
        // Only Track instances count; radios and schedules give null, so every track-bound action
        // in this presenter ignores them.
        PlayableModel model = player.getCurrSound();
        if (model == null) {
            return null;
        }
        if (model instanceof Track) {
            return (Track) model;
        }
        return null;
    }

    @Override
    public void openPurchase() {
        // Acts only on a cached paid album. Logged-out users get onBuffering, and authorized
        // albums need nothing. A VIP-free album for a non-VIP user opens the purchase dialog, and
        // any other case opens the paid dialog for this album id.
        if (album != null && album.isPaid()) {
            if (!userModule.isLogin()) {
                getView().onBuffering();
            } else {
                if (album.isAuthorized()) {
                    return;
                }
                if (album.isVipFree() && !userModule.getLoginInfo().isVip()) {
                    FragmentUtils.showPurchaseDialog();
                } else {
                    FragmentUtils.showPaidDialog(album.getId());
                }
            }
        }
    }

    @Override
    public void toggleSortOrder() {
        // Sorting is refused while the view reports isPlaying or before an album is loaded.
        if (getView().isPlaying() || album == null) {
            return;
        }
        pageIndex = 0;
        // The flipped order is stored in the model per album id and broadcast through
        // AlbumSortStatusModule, so other screens can follow the same order.
        boolean newStatus = !getModel().isAscending(album.getId());
        getModel().setAscending(album.getId(), newStatus);
        AlbumSortStatusModule.getInstance().notifyStatusChanged(album.getId(), newStatus);
        // For albums whose records are descending, the flag sent to setPlaying is inverted: with
        // newStatus true, such an album gets false.
        if (album.isIsRecordsDesc()) {
            getView().setPlaying(!newStatus);
        } else {
            getView().setPlaying(newStatus);
        }
        // pageIndex was reset above, so the list reloads from the first page in the new order.
        loadAlbumData();
        // When the queue came from album params, it is reordered with a "sort" value read back
        // from the model after the update; otherwise it is reversed without params.
        if (PlayTools.hasAlbumParams()) {
            final String sort = getModel().isAscending(album.getId()) ? "asc" : "desc";
            PlayTools.reversePageOrder(new HashMap<String, String>() {{
                put("sort", sort);
            }});
        } else {
            PlayTools.reversePageOrder(null);
        }
        // notifyIdle reaches playerModuleListener, which rebinds the track view for the reordered
        // queue.
        PlayerModule.getInstance().notifyIdle();
    }

    /**
     * Each override calls super first so the tracker's own state, read through getState in
     * updateProgress, is current before the presenter uses it.
     */
    private PlayerStateTracker playerStatusListener = new PlayerStateTracker() {
        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            updateProgress();
        }

        @Override
        public void onBufferProgress(int position) {
            super.onBufferProgress(position);
            // Values of 95 or more snap to 100, so 96 fills the buffer bar completely.
            bufferProgress = position;
            if (bufferProgress >= 95) {
                bufferProgress = 100;
            }
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // A network toast is added only when there is no connection; how the error is handled
            // is still left to the tracker's result.
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showToast(R.string.network_error_tip);
            }
            return super.onError(exception);
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            super.onPlayProgress(currPos, duration);
            updateProgress();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            super.onSoundSwitch(lastModel, curModel);
            // Buffer level and any pending seek belong to the previous sound, so both are cleared
            // before the new track is bound.
            bufferProgress = 0;
            seekProgress = -1;
            bindTrackView(getCurrentTrack());
        }
    };

    /**
     * Does nothing without a Track or a view. Otherwise it sets the controls, refreshes purchase
     * state, and fills the track title, album title and announcer, using "" and -1 when they are
     * missing. It then queries the follow state and signals a play-state change.
     */
    private void bindTrackView(final Track track) {
        if (track == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        // In a sound flow (card-segment params), loop, previous and favorite controls are disabled
        // and only next stays enabled.
        if (PlayTools.hasCardSegmentParams()) {
            getView().setNextEnabled(true);
            getView().setLoopEnabled(false);
            getView().setPreviousEnabled(false);
            getView().setFavoriteState(false);
        } else {
            getView().setNextEnabled(true);
            getView().setLoopEnabled(true);
            getView().setPreviousEnabled(true);
            getView().setFavoriteState(true);
        }
        updatePaidState();
        getView().setTrackTitle(track.getTrackTitle());
        SubordinatedAlbum albumExtra = track.getAlbum();
        if (albumExtra != null) {
            getView().setTitle(albumExtra.getAlbumTitle());
        } else {
            getView().setTitle("");
        }
        Announcer anchor = track.getAnnouncer();
        if (anchor != null) {
            getView().setAlbumInfo(anchor.getNickname(), anchor.getAnnouncerId());
        } else {
            getView().setAlbumInfo("", -1);
        }
        queryAlbumCollected(track);
        getView().onPlayStateChanged();
    }

    private void updatePaidState() {
        long albumId = -1;
        Track track = getCurrentTrack();
        // Live segments skip the purchase check and only show the cover with progress type 5.
        if (track != null && PlayTools.isLiveSegmentType()) {
            getView().setProgressText(getCoverUrl(track), 5);
            return;
        }
        if (track != null) {
            if (track.getAlbum() != null) {
                albumId = track.getAlbum().getAlbumId();
            }
        }
        Log.v("DevCollectMMMMM", " albumId == " + albumId);
        // With no album id, the view is redrawn from whatever album is cached, without a request.
        if (albumId == -1) {
            Log.v("DevCollectMMMMM", " albumId == -1 updatePaidStateInternal");
            updatePurchaseView();
            return;
        }
        // Success with a null album keeps the old cache. Both success and error redraw the
        // purchase view, so it is updated even when the load fails.
        DataCallback<IOTAlbumFull> callback = new DataCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumFull) {
                if (albumFull != null) {
                    album = albumFull;
                }
                updatePurchaseView();
            }

            @Override
            public void onError(ErrorResponse e) {
                updatePurchaseView();
            }
        };
        callback.bind(this);
        getModel().loadAlbumDetail(albumId, callback.toResponseCallback());
    }

    // Purchase tags: 1365 nothing to buy, 1911 VIP needed, 1638 album must be bought
    private void updatePurchaseView() {
        if (getView() == null) {
            return;
        }
        // With no album known, the view gets the same tag as a free album.
        if (album == null) {
            getView().setCurrentIndex(1365);
            return;
        }
        if (!album.isPaid()) {
            getView().setCurrentIndex(1365);
        } else {
            if (album.isVipFree()) {
                Log.v("DevCollectMMMMM", "isVipFree");
                // VIP-free albums need a logged-in user whose login info is present and reports
                // VIP; any missing piece shows the VIP tag.
                if (!userModule.isLogin() || (userModule.getLoginInfo() == null) || !userModule.getLoginInfo().isVip()) {
                    getView().setCurrentIndex(1911);
                } else {
                    getView().setCurrentIndex(1365);
                }
            } else {
                // Other paid albums need both a login and an authorized album; either one missing
                // shows the buy-album tag.
                if (!userModule.isLogin() || !album.isAuthorized()) {
                    Log.v("DevCollectMMMMM", "PURCHASE_TAG_PURCHASE_ALBUM");
                    getView().setCurrentIndex(1638);
                } else {
                    getView().setCurrentIndex(1365);
                }
            }
        }
        Track iotTrackFull = getCurrentTrack();
        // A new IOTTrackFull is filled with the current track's vipFirstStatus, free, paid and
        // vipFree flags. Its getType() result is sent with the cover.
        if (iotTrackFull != null) {
            IOTTrackFull trackFull = new IOTTrackFull();
            trackFull.setVipFirstStatus(iotTrackFull.getVipFirstStatus());
            trackFull.setFree(iotTrackFull.isFree());
            trackFull.setPaid(iotTrackFull.isPaid());
            trackFull.setVipFree(iotTrackFull.isVipFree());
            getView().setProgressText(getCoverUrl(iotTrackFull), trackFull.getType());
        }
    }

    private void updateProgress() {
        if (getView() == null) {
            return;
        }
        Track track = getCurrentTrack();
        if (track == null) {
            return;
        }
        // Track duration is in seconds and is converted to milliseconds to match
        // getPlayCurrPosition.
        int duration = track.getDuration() * 1000;
        int progress = player.getPlayCurrPosition();
        Log.v("DevCollectMMM", "mStopTrackingProgress:" + seekProgress + "  curProgress:" + progress);
        // While a seek is pending, position updates are shown only once the player is within 5 000
        // ms of the target. With seekProgress 60 000, a reported 57 000 is shown and clears it,
        // while a reported 20 000 is skipped.
        if (seekProgress == -1) {
            getView().showTrackInfo(duration, progress, TimeUtils.formatMinuteSecond(progress / 1000),
                    TimeUtils.formatMinuteSecond(duration / 1000));
        } else if (Math.abs(seekProgress - progress) <= 5000) {
            getView().showTrackInfo(duration, progress, TimeUtils.formatMinuteSecond(progress / 1000),
                    TimeUtils.formatMinuteSecond(duration / 1000));
            seekProgress = -1;
        }
        // The buffer percentage is scaled to milliseconds: 50 percent of a 200 000 ms track gives
        // 100 000.
        int bufferedProgress = (int) (bufferProgress / 100F * duration);
        getView().onProgressChanged(duration, bufferedProgress);

        // Callbacks fire only when the state changes. Playing (1) shows the pause glyph, paused (2)
        // the play glyph and loading (3) the spinner; any other state is only recorded.
        if (lastPlayState != playerStatusListener.getState()) {
            int state = playerStatusListener.getState();
            if (state == 1) {
                getView().onError();
            } else if (state == 2) {
                getView().onPlayStop();
            } else if (state == 3) {
                getView().onPlayPause();
            }
            lastPlayState = playerStatusListener.getState();
        }
    }

    private Track toTrack(PlayableModel model) {
        // A null model matches no instanceof check and returns null.
        Track result = null;
        if (model instanceof Track) {
            result = (Track) model;
        } else if (model instanceof Radio) {
            // Radio and Schedule are converted through RequestUtil; any other type yields null.
            result = com.ximalaya.ting.android.opensdk.util.RequestUtil.radioToTrack((Radio) model, false);
        } else if (model instanceof Schedule) {
            result = com.ximalaya.ting.android.opensdk.util.RequestUtil.scheduleToTrack((Schedule) model);
        }
        return result;
    }

    @Override
    public void loadAlbumData() {
        // In a live segment, the current play list is shown directly, with no album request. The
        // current index is marked only when it is inside the list, and the view is told loading
        // has finished.
        if (PlayTools.isLiveSegmentType()) {
            if (getView() == null) {
                return;
            }
            List<Track> tracks = PlayTools.getPlayList();
            if (ObjectUtils.isNotEmpty(tracks)) {
                ((PlayControlView) getView()).setTrackList(IotDataUtils.toIotTrackFulls(tracks), tracks.size(), false);
                int index = PlayTools.getCurrentIndex();
                if (index >= 0 && index < tracks.size()) {
                    getView().setDuration(PlayTools.getCurrentIndex());
                }
            }
            getView().onComplete();
            return;
        }
        // getAlbumId() may be -1 here when nothing with an album is playing, and the request is
        // sent anyway.
        getModel().loadAlbumDetail(getAlbumId(), new ResponseCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumFull) {

                if (getView() == null) {
                    return;
                }
                // An empty or null album is shown as a network error, and the cached album is left
                // as it was.
                if (ObjectUtils.isEmpty(albumFull)) {
                    getView().showNetError();
                    return;
                }
                getView().showNormalContent();
                album = albumFull;
                getView().setPlayMode(PlayTools.getPlayMode());
                // A queue built from album params is paged from the server in the stored sort
                // order. Any other queue is shown by looking up the ids of the tracks already in
                // the play list.
                if (PlayTools.hasAlbumParams()) {
                    getView().onPrevious();
                    boolean ascending = getModel().isAscending(getAlbumId());
                    // The same inversion as in toggleSortOrder applies for albums whose records
                    // are descending.
                    if (album.isIsRecordsDesc()) {
                        getView().setPlaying(!ascending);
                    } else {
                        getView().setPlaying(ascending);
                    }
                    loadTrackPage();
                } else {
                    getView().onSeekComplete();
                    List<Track> tracks = PlayTools.getPlayList();
                    loadTracksByIds(toDataIds(tracks));
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                Log.i("PlayTrackPresenterH", "onError: " + response.describe());
                if (getView() != null) {
                    getView().showNetError();
                }
            }
        });
    }

    private void loadTrackPage() {
        // Requires album to be set, which loadAlbumData does before calling here; an id of -1
        // stops the load.
        if (album.getId() == -1) {
            return;
        }
        DataCallback<IOTPage<IOTTrackFull>> callback = new DataCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> page) {
                // A non-empty page passes its items and the album's total count to the view and
                // moves pageIndex on, so the next call fetches the following page.
                if (ObjectUtils.isNotEmpty(page)) {
                    ((PlayControlView) getView()).setTrackList(page.getItems(), page.getTotal(), album.isIsRecordsDesc());
                    pageIndex++;
                } else {
                    getView().showNoContent();
                }
            }

            @Override
            public void onError(ErrorResponse e) {
                // A failed page keeps normal content on screen and calls the view's onNext.
                getView().showNormalContent();
                getView().onNext();
            }
        };
        callback.bind(TrackPlayPresenter.this);
        getModel().loadTracks(album.getId(), pageIndex, getModel().isAscending(album.getId()), callback.toReference());
    }

    private void loadTracksByIds(List<String> ids) {
        if (getView() == null) {
            return;
        }
        // The loading indicator appears only while the view reports isPlaying.
        if (getView().isPlaying()) {
            getView().showLoading();
        }
        // An empty id list, for example from an empty play list, shows no content and finishes
        // loading with no request.
        if (ObjectUtils.isEmpty(ids)) {
            getView().showNoContent();
            getView().onComplete();
            return;
        }
        DataCallback<List<IOTTrackFull>> callback = new DataCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> iotTrackFulls) {
                if (ObjectUtils.isNotEmpty(iotTrackFulls)) {
                    ((PlayControlView) getView()).setTrackList(iotTrackFulls, iotTrackFulls.size(), false);
                    // The current queue index is forwarded only when it falls inside the returned
                    // list, so a shorter result never gets an out-of-range index.
                    int index = PlayTools.getCurrentIndex();
                    if (index >= 0 && index < iotTrackFulls.size()) {
                        getView().setDuration(PlayTools.getCurrentIndex());
                    }
                    getView().onComplete();
                } else {
                    getView().showNoContent();
                }
            }

            @Override
            public void onError(ErrorResponse e) {
                getView().showNormalContent();
                getView().onNext();
            }
        };
        callback.bind(this);
        getModel().loadTracksByIds(ids, callback.toReference());
    }

    private List<String> toDataIds(List<Track> tracks) {
        // Keeps the play-list order and converts each data id to a string; a null or empty list
        // gives an empty result.
        List<String> ids = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(tracks)) {
            for (Track track : tracks) {
                ids.add(String.valueOf(track.getDataId()));
            }
        }
        return ids;
    }

    private String getCoverUrl(Track track) {
        // Picks the first non-empty cover among the track's large, middle and small covers, then
        // the album's in the same order, and returns "" when none exists; track must be non-null.
        if (ObjectUtils.isNotEmpty(track.getCoverUrlLarge())) {
            return track.getCoverUrlLarge();
        } else if (ObjectUtils.isNotEmpty(track.getCoverUrlMiddle())) {
            return track.getCoverUrlMiddle();
        } else if (ObjectUtils.isNotEmpty(track.getCoverUrlSmall())) {
            return track.getCoverUrlSmall();
        } else if (ObjectUtils.isNotEmpty(track.getAlbum())) {
            if (ObjectUtils.isNotEmpty(track.getAlbum().getCoverUrlLarge())) {
                return track.getAlbum().getCoverUrlLarge();
            } else if (ObjectUtils.isNotEmpty(track.getAlbum().getCoverUrlMiddle())) {
                return track.getAlbum().getCoverUrlMiddle();
            } else if (ObjectUtils.isNotEmpty(track.getAlbum().getCoverUrlSmall())) {
                return track.getAlbum().getCoverUrlSmall();
            }
        }
        return "";

    }

    private void queryAlbumCollected(Track track) {
        // The follow state is requested only for a logged-in user on a track with an album; any
        // other case just clears the view's setShuffle state and leaves isAlbumCollected
        // untouched.
        if (track != null && track.getAlbum() != null && userModule.isLogin()) {
            long albumId = track.getAlbum().getAlbumId();
            DataCallback<Boolean> callback = new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isCollected) {
                    isAlbumCollected = isCollected;
                    if (getView() != null) {
                        getView().setShuffle(isCollected);
                    }
                }

                @Override
                public void onError(ErrorResponse e) {
                    // A failed query counts as not collected for both the field and the view.
                    isAlbumCollected = false;
                    if (getView() != null) {
                        getView().setShuffle(false);
                    }
                }
            };
            callback.bind(this);
            getModel().getAlbumFollowState(albumId, callback.toReference());
        } else {
            if (getView() != null) {
                getView().setShuffle(false);
            }
        }
    }
}
