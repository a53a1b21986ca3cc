/*
 * Keeps a play bar view in step with whatever XmPlayerManager is currently playing: an on-demand
 * or paid track, a live_flv stream, a radio or a schedule. It also lets the user toggle playback
 * and the subscription to the current album, radio or live host. Listeners on the player, its ads,
 * its connection and the three collect services are added in onCreate and removed in onDestroy.
 * Their events lead into refreshView, refreshPlayButton, updateProgress and refreshCollectState.
 * refreshView recomputes the shared flags and time fields, which updateProgress, buildStatParams
 * and openPlayerPage read later, so those flags describe the item seen at the last refresh.
 */
package com.ximalaya.ting.android.car.business.module.home.main.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.live.LiveCollectFragment;
import com.ximalaya.ting.android.car.business.module.home.main.contract.BasePlayBarPresenter;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelCallback;
import com.ximalaya.ting.android.car.business.module.home.main.model.ChannelModelBase;
import com.ximalaya.ting.android.car.business.module.home.purchase.util.TimeUtil;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.remote.PaymentApi;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBarPresenter extends BasePlayBarPresenter {

    /**
     * Display start and end times of the current radio, schedule or track, written by
     * updateTimeRange. updateProgress reads startTimeText again to compute elapsed time, and both
     * feed durationSeconds.
     */
    private String startTimeText;
    private String endTimeText;

    /**
     * Set by refreshView and again by updateTitle from the current item's kind; while true,
     * progress is drawn as a full bar and stat params use live ids.
     */
    private boolean isLive = false;
    /**
     * True for any Radio, and for a Schedule or Track only while the current time is inside its
     * range; it switches updateProgress from player positions to wall-clock elapsed time.
     */
    private boolean isScheduled = false;
    /**
     * Set when the computed range duration formats as 00:00:00; together with isScheduled it makes
     * the bar show full progress and makes refreshView take the clearSelection/refreshData branch.
     */
    private boolean isUnlimitedTime;
    /**
     * Result of TimeUtil.getDuration on the two time texts, used as the total in updateProgress
     * for scheduled items and in updateProgressFromPlayer for radio and schedule kinds.
     */
    private int durationSeconds;

    /**
     * Collect services come from ModuleRegistry at construction; their listeners are attached in
     * onCreate and detached in onDestroy.
     */
    private RadioCollectService radioCollectManager = ModuleRegistry.getModule(RadioCollectService.class);

    /**
     * The event and id are ignored: any radio collect change re-queries the state of whatever is
     * playing now.
     */
    private final RadioCollectListener collectStateListener = (e, id) -> refreshCollectState();

    private AlbumCollectService albumCollectManager = ModuleRegistry.getModule(AlbumCollectService.class);

    private final AlbumCollectListener albumStateListener = this::refreshCollectState;

    private LiveCollectService liveCollectManager = ModuleRegistry.getModule(LiveCollectService.class);

    private final LiveCollectListener liveStateListener = this::refreshCollectState;

    private LoginService loginManager = ModuleRegistry.getModule(LoginService.class);

    /**
     * Registered with the player both as a status listener and as an ads status listener, so one
     * object receives playback, buffering, error, progress and track-switch events.
     */
    private final PlayerStateTracker playerListener = new PlayerStateTracker() {

        @Override
        public void onStateChanged(int state) {
            // Events can still arrive while no view is attached, so every handler that touches the
            // view checks first.
            if (getView() == null) {
                return;
            }
            refreshPlayButton();
        }

        @Override
        public void onBufferingStart() {
            // The super call runs before the view check, so the tracker's own handling happens
            // even with no view attached.
            super.onBufferingStart();
            if (getView() == null) {
                return;
            }
            getView().showRecommend();
        }

        @Override
        public void onBufferingStop() {
            super.onBufferingStop();
            if (getView() == null) {
                return;
            }
            refreshPlayButton();
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            if (getView() == null) {
                return super.onError(exception);
            }

            // Only error code 615 triggers reloadPlayInfo, which fetches fresh play info and
            // starts playback again; every other code just resets the view below.
            if (exception.getmWhat() == 615) {
                reloadPlayInfo();
            }

            if (ObjectUtils.isNotEmpty(getView())) {
                getView().showDefault();
                // Zeroes the progress bar, except that while isLive is set updateProgress still
                // draws it full.
                updateProgress(0, 0);

                // 直播情况单独处理
                Track track = toTrack(getCurrentModel());
                // For a live stream the bar shows the track tags followed by an ended notice
                // instead of a plain reset.
                if (ObjectUtils.isNotEmpty(track) && "live_flv".equals(track.getKind())) {
                    getView().showMessage(track.getTrackTags() + " · 直播已结束");
                }
            }
            return super.onError(exception);
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            super.onPlayProgress(currPos, duration);

            // No view check is needed here because updateProgress returns early when the view is
            // gone.
            updateProgress(currPos, duration);
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            super.onSoundSwitch(lastModel, curModel);
            if (getView() == null) {
                return;
            }
            refreshView();
            // After a switch, the saved history position is pushed right away rather than waiting
            // for the first progress event.
            if (curModel instanceof Track) {
                updateProgressFromPlayer(curModel);
            }
        }
    };

    /**
     * Works only for track and paid_track kinds, because getTrackId returns -1 for anything else
     * and the method then stops.
     */
    private void reloadPlayInfo() {
        long trackId = getTrackId();
        if (trackId <= 0) {
            return;
        }
        PaymentApi.getTrackPlayInfo(trackId, new ResponseCallback<IOTPlayInfo>() {
            @Override
            public void onSuccess(IOTPlayInfo result) {
                if (result == null) {
                    return;
                }
                // The current item is read again on success; if it is no longer a Track, the fresh
                // play info is dropped.
                PlayableModel playableModel = getCurrentModel();
                Track track = null;
                if (playableModel instanceof Track) {
                    track = (Track) playableModel;
                }
                if (track == null) {
                    return;
                }
                XmPlayerManager player = XmPlayerManager.getInstance(context);
                // The fetched play info is written into the Track object, which then replaces its
                // playlist entry before playback restarts.
                IotDataUtils.applyPlayInfo(track, result);

                player.updateTrackInPlayList(track);
                PlayTools.play();
            }

            @Override
            public void onError(ErrorResponse error) {
                // Failures are only logged; the view keeps the reset state set by onError.
                Log.e("playbarpresenter", "onError: " + error.getError());
            }
        });

    }

    /**
     * When the player service connects, the bar is redrawn from scratch, because the current sound
     * may only be readable after connection.
     */
    private XmPlayerManager.IConnectListener connectListener = () -> {
        if (isViewAttached()) {
            refreshView();
        }
    };


    /**
     * Maps tracker states 1, 2 and 3 to three view calls; any other state leaves the button
     * unchanged. It does not check getView, and every caller in this class checks it first.
     */
    private void refreshPlayButton() {
        switch (playerListener.getState()) {
            case 1:
                getView().resetPlayState();
                break;
            case 2:
                getView().showDefault();
                break;
            case 3:
                getView().showRecommend();
                break;
        }
    }

    private void refreshView() {
        if (getView() == null) {
            return;
        }
        // Loading state is turned off in portrait or when card segment params exist, and turned on
        // otherwise.
        if (ScreenUtils.isPortrait() || PlayTools.hasCardSegmentParams()) {
            getView().setLoadingState(false);
        } else {
            getView().setLoadingState(true);
        }

        PlayableModel currentModel = getCurrentModel();
        // With nothing playing, only the layout is refreshed; flags and time fields keep their old
        // values.
        if (currentModel == null) {
            getView().refreshLayout();
            return;
        }
        // The flags are cleared before being recomputed, so values from the previous item cannot
        // carry over; this must happen before updateTimeRange sets them again.
        isScheduled = false;
        isUnlimitedTime = false;
        isLive = false;
        // 可预约或直播类型
        if ("schedule".equals(currentModel.getKind()) || "radio".equals(currentModel.getKind())) {
            // Only schedule and radio kinds compute a time range; for a track or live item
            // isScheduled and isUnlimitedTime stay false.
            updateTimeRange();
        }
        if ("live_flv".equals(currentModel.getKind())) {
            isLive = true;
        }

        // Live items and scheduled items without a finite length get clearSelection and
        // refreshData; everything else gets finishPage and hideLoading.
        if (isLive || (isScheduled && isUnlimitedTime)) {
            getView().clearSelection();
            getView().refreshData();
        } else {
            getView().finishPage();
            getView().hideLoading();
        }
        // The view is enabled only for live items or items inside their scheduled range.
        getView().setEnabled(isScheduled || isLive);

        //封面专辑标题
        updateTitle();


        refreshCollectState();

        // Runs last because updateProgress reads isLive, isScheduled and durationSeconds, which
        // the steps above have just set.
        updateProgressFromPlayer(currentModel);
    }

    /**
     * A Radio always counts as scheduled. A Schedule or Track counts only while the current time
     * lies inside its start/end range. Radio times go through formatHourMinute, Schedule times
     * through trimTimeString, and Track times are used as given. For any other type the start and
     * end text keep their previous values.
     */
    private void updateTimeRange() {
        PlayableModel curModel = getCurrentModel();
        if (curModel instanceof Radio) {
            startTimeText = TimeUtils.formatHourMinute(((Radio) curModel).getStartTime());
            endTimeText = TimeUtils.formatHourMinute(((Radio) curModel).getEndTime());
            isScheduled = true;

        } else if (curModel instanceof Schedule) {
            startTimeText = TimeUtils.trimTimeString(((Schedule) curModel).getStartTime());
            endTimeText = TimeUtils.trimTimeString(((Schedule) curModel).getEndTime());
            isScheduled = TimeUtil.isInTimeRange(((Schedule) curModel).getStartTime(), ((Schedule) curModel).getEndTime());

        } else if (curModel instanceof Track) {
            startTimeText = ((Track) curModel).getStartTime();
            endTimeText = ((Track) curModel).getEndTime();
            isScheduled = TimeUtil.isInTimeRange(startTimeText, endTimeText);
        }
        // Recomputed even when the current item is none of the three types, in which case it uses
        // the time texts left from an earlier item.
        durationSeconds = TimeUtil.getDuration(startTimeText, endTimeText);
        // The zero-duration check: if start and end give a duration that formats as 00:00:00, the
        // item counts as having no fixed length.
        isUnlimitedTime = TextUtils.equals(TimeUtil.formatTime(durationSeconds), "00:00:00");
    }

    /**
     * Queries the subscription state of the current item and passes it to the view's setPlaying;
     * item types other than Track, Radio and Schedule trigger no query.
     */
    private void refreshCollectState() {
        if (getView() == null) {
            return;
        }

        // When logged out, no query is made and the view is simply told false.
        if (!loginManager.isLogin()) {
            getView().setPlaying(false);
            return;
        }

        PlayableModel model = getCurrentModel();
        if (model instanceof Track) {

            // A live stream's follow state is keyed by the live queue's album id, which the
            // callback compares against the queue again when the answer arrives.
            if ("live_flv".equals(model.getKind())) {
                long announcerId = LivePlayQueue.getInstance().getAlbumId();

                DataCallback<IOTLiveFansFollow> followCallback = new DataCallback<IOTLiveFansFollow>() {
                    @Override
                    public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                        // 回调返回时主播已切换则忽略
                        if (announcerId != LivePlayQueue.getInstance().getAlbumId()) {
                            return;
                        }
                        if (iotLiveFansFollow == null) {
                            getView().setPlaying(false);
                            return;
                        }
                        boolean following = iotLiveFansFollow.getFollowing();
                        getView().setPlaying(following);
                    }

                    @Override
                    public void onError(ErrorResponse error) {

                    }
                };
                followCallback.bind(this);
                getModel().getLiveFollowState(LivePlayQueue.getInstance().getAlbumId(), followCallback.toReference());

            } else {
                // 查询专辑是否已订阅
                SubordinatedAlbum album = ((Track) model).getAlbum();
                // The album id is captured so the callback can drop an answer that arrives after
                // the album has changed.
                long albumId = album.getAlbumId();

                DataCallback<Boolean> collectCallback = new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isCollected) {
                        // 回调返回时专辑已切换则忽略
                        if (getCurrentModel() instanceof Track) {
                            // An answer is applied only if the current item is still a Track of
                            // the same album; if the item is no longer a Track, it is dropped
                            // silently.
                            if (albumId != ((Track) getCurrentModel()).getAlbum().getAlbumId()) {
                                return;
                            }
                            getView().setPlaying(isCollected);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        getView().setPlaying(false);
                    }
                };
                collectCallback.bind(this);
                getModel().getAlbumFollowState(album.getAlbumId(), collectCallback.toReference());
            }


        } else if (model instanceof Radio || model instanceof Schedule) {
            // A Schedule is turned into a Radio whose data id is the schedule's radio id, so a
            // schedule and its radio compare as the same channel below.
            Radio radio = model instanceof Schedule ? toRadio((Schedule) model) : (Radio) model;
            IOTRadio iotRadio = IotDataUtils.fromRadio(radio);

            DataCallback<Boolean> collectCallback = new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isCollected) {
                    // The same Schedule-to-Radio conversion is applied to the item playing when
                    // the answer arrives, and the answer counts only if the radio data ids still
                    // match.
                    PlayableModel model = getCurrentModel();
                    if (model instanceof Schedule) {
                        model = toRadio((Schedule) model);
                    }
                    if (!(model instanceof Radio) || ((Radio) model).getDataId() != radio.getDataId()) {
                        return;
                    }

                    getView().setPlaying(isCollected);
                }

                @Override
                public void onError(ErrorResponse error) {
                    // For radio and album lookups a failed query shows not subscribed; the live
                    // lookup's error handler does nothing.
                    getView().setPlaying(false);
                }
            };
            collectCallback.bind(this);
            getModel().isRadioCollected(iotRadio, collectCallback.toReference());
        }

    }


    @Override
    public void onShowContent() {
        getView().showNormalContent();
        refreshView();
    }


    /**
     * 更新收听进度
     */
    private void updateProgress(int currentProgress, int totalDuration) {
        // Picks the progress source from the flags. Live shows 100/100. A scheduled item of
        // unlimited length also shows 100/100. Any other scheduled item uses wall-clock time since
        // startTimeText and ignores both arguments. Everything else uses the arguments as given.
        if (getView() == null) {
            return;
        }

        if (isLive) {
            getView().updateProgress(100, 100);
            return;
        }

        if (isScheduled) {
            if (isUnlimitedTime) {
                getView().updateProgress(100, 100);
            } else {
                // Elapsed time is divided by 1000 for the title, the same way the player position
                // is below.
                int currentProgressTime = TimeUtil.getElapsedTime(startTimeText);
                getView().updateProgress(currentProgressTime, durationSeconds);
                getView().setTitle(StringUtils.formatDuration(currentProgressTime / 1000));
            }

        } else {
            // Example: currentProgress 65000 passes 65 to formatDuration for the title, while the
            // bar receives 65000 out of totalDuration.
            getView().updateProgress(currentProgress, totalDuration);
            getView().setTitle(StringUtils.formatDuration(currentProgress / 1000));
        }
    }

    /**
     * 获取播放位置并更新进度
     */
    private void updateProgressFromPlayer(PlayableModel curModel) {
        // The cast to Track assumes track and paid_track kinds are always Track instances.
        if ("track".equals(curModel.getKind()) || "paid_track".equals(curModel.getKind())) {
            long currPosition = XmPlayerManager.getInstance(AppContext.getContext()).getHistoryPos(curModel.getDataId());
            // The Track duration is multiplied by 1000 before use as the total, so 180 becomes
            // 180000.
            int duration = ((Track) curModel).getDuration() * 1000;
            updateProgress((int) currPosition, duration);
        }
        // For radio and schedule kinds the saved position is paired with durationSeconds, but
        // whenever isScheduled is set updateProgress ignores both values. They reach the view only
        // for an item outside its time range. A live_flv item matches neither branch.
        if ("schedule".equals(curModel.getKind()) || "radio".equals(curModel.getKind())) {
            long currPosition = XmPlayerManager.getInstance(AppContext.getContext()).getHistoryPos(curModel.getDataId());
            updateProgress((int) currPosition, durationSeconds);
        }
    }

    @Override
    public void toggleCollect() {
        PlayableModel playableModel = getCurrentModel();
        if (playableModel == null) {
            return;
        }
        if (playableModel instanceof Track) {
            Track track = (Track) playableModel;
            if ("live_flv".equals(track.getKind())) {
                getView().showProgressDialog("请稍后...");
                // The live branch keys the follow lookup on the live collect service's user id,
                // unlike refreshCollectState, which uses the live queue's album id.
                long announcerId = liveCollectManager.getUserId();

                DataCallback<IOTLiveFansFollow> stateCallback = new DataCallback<IOTLiveFansFollow>() {
                    @Override
                    public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                        if (iotLiveFansFollow == null) {
                            getView().hideProgressDialog();
                            ToastUtil.showToast("获取订阅状态失败");
                            Log.i("playbarpresenter", "PlayBarPresenter,onDataSuccess: no iotlivefans follow");
                            return;
                        }
                        // The new follow state is the inverse of the fetched one, and it is
                        // captured for the toast text and the final setPlaying call.
                        boolean follow = !iotLiveFansFollow.getFollowing();
                        // The live object passed to followLive is taken from a copy of the queue's
                        // list at the queue's current index.
                        IOTLive live = (IOTLive) new ArrayList<>(LivePlayQueue.getInstance().getLives())
                                .get(LivePlayQueue.getInstance().getCurrentIndex());
                        // The user id is read again at this point and is not reused from before
                        // the lookup.
                        long currentAnnouncerId = liveCollectManager.getUserId();

                        DataCallback<IOTLiveFansFollow> followCallback = new DataCallback<IOTLiveFansFollow>() {
                            @Override
                            public void onSuccess(IOTLiveFansFollow result) {
                                if (result == null) {
                                    getView().hideProgressDialog();
                                    ToastUtil.showToast(follow ? "订阅失败" : "取消订阅失败");
                                    Log.i("playbarpresenter", "PlayBarPresenter,onDataSuccess: no iotlivefans follow");
                                    return;
                                }
                                getView().hideProgressDialog();
                                ToastUtil.showToast(follow ? "订阅成功" : "取消订阅成功");
                                getView().setPlaying(follow);
                                // A successful follow or unfollow posts CollectChangedEvent so
                                // other screens listening on the event bus can reload.
                                EventBusHelper.post(new LiveCollectFragment.CollectChangedEvent());
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                getView().hideProgressDialog();
                                ToastUtil.showToast(follow ? "订阅失败" : "取消订阅失败");
                                Log.i("playbarpresenter", "PlayBarPresenter,onDataError: " + error.describe());
                            }
                        };
                        followCallback.bind(PlayBarPresenter.this);
                        getModel().followLive(follow, currentAnnouncerId, live, followCallback.toReference());
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        getView().hideProgressDialog();
                        ToastUtil.showToast("获取订阅状态失败");
                        Log.i("playbarpresenter", "PlayBarPresenter,onDataError:" + error.describe());
                    }
                };
                stateCallback.bind(this);
                getModel().getLiveFollowState(announcerId, stateCallback.toReference());
            } else {
                long albumId = track.getAlbum().getAlbumId();
                getView().showProgressDialog("请稍后...");

                DataCallback<Boolean> stateCallback = new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isCollected) {
                        // An album that is already subscribed gets unfollowAlbum; one that is not
                        // gets followAlbum, and the view is only updated when that second request
                        // succeeds.
                        if (isCollected) {
                            DataCallback<PostResponse> uncollectCallback = new DataCallback<PostResponse>() {
                                @Override
                                public void onSuccess(PostResponse response) {
                                    getView().hideProgressDialog();
                                    ToastUtil.showToast("取消订阅成功");
                                    getView().setPlaying(false);
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    getView().hideProgressDialog();
                                    ToastUtil.showToast("取消订阅失败");
                                    Log.i("playbarpresenter", "PlayBarPresenter,onDataError: " + error.describe());
                                }
                            };
                            uncollectCallback.bind(PlayBarPresenter.this);
                            getModel().unfollowAlbum(albumId, uncollectCallback.toReference());
                        } else {
                            DataCallback<PostResponse> collectCallback = new DataCallback<PostResponse>() {
                                @Override
                                public void onSuccess(PostResponse response) {
                                    getView().hideProgressDialog();
                                    ToastUtil.showToast("订阅成功");
                                    getView().setPlaying(true);
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    getView().hideProgressDialog();
                                    // The follow error toast shows the server's message when an
                                    // error object exists, and falls back to a fixed text
                                    // otherwise.
                                    ToastUtil.showToast(error == null ? "订阅失败" : error.getMessage());
                                    Log.i("playbarpresenter", "PlayBarPresenter,onDataError:"
                                            + (error == null ? "" : error.describe()));
                                }
                            };
                            collectCallback.bind(PlayBarPresenter.this);
                            getModel().followAlbum(albumId, collectCallback.toReference());
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        getView().hideProgressDialog();
                        Log.i("playbarpresenter", "PlayBarPresenter,onDataError:" + error.describe());
                        ToastUtil.showToast("查询订阅状态失败");
                    }
                };
                stateCallback.bind(this);
                getModel().getAlbumFollowState(albumId, stateCallback.toReference());
            }
        } else if (playableModel instanceof Radio || playableModel instanceof Schedule) {
            Radio radio = playableModel instanceof Schedule ? toRadio((Schedule) playableModel) : (Radio) playableModel;
            getView().showProgressDialog("请稍后...");
            IOTRadio iotRadio = IotDataUtils.fromRadio(radio);

            DataCallback<Boolean> stateCallback = new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isCollected) {
                    // The dialog closes once the state is known, because the radio add and remove
                    // calls below take no callback.
                    getView().hideProgressDialog();
                    if (isCollected) {
                        // Toast and view state change right after the local add or remove call,
                        // without waiting for any result.
                        getModel().removeRadioCollect(IotDataUtils.fromRadio(radio));
                        ToastUtil.showToast("取消订阅成功");
                        getView().setPlaying(false);
                    } else {
                        getModel().addRadioCollect(IotDataUtils.fromRadio(radio));
                        ToastUtil.showToast("订阅成功");
                        getView().setPlaying(true);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    getView().hideProgressDialog();
                    ToastUtil.showToast("查询订阅状态失败");
                    Log.i("playbarpresenter", "PlayBarPresenter,onDataError: " + error.describe());
                }
            };
            stateCallback.bind(this);
            getModel().isRadioCollected(iotRadio, stateCallback.toReference());
        }
    }

    @Override
    public void togglePlay() {
        // Pause or play is chosen from PlayerModule's playing state, not from the tracker state
        // used for the button.
        if (isPlaying()) {
            XmPlayerManager.getInstance(AppContext.getContext()).pause();
        }else{
            XmPlayerManager.getInstance(AppContext.getContext()).play();
        }
    }


    @Override
    public Map<String, String> buildStatParams() {
        // Exactly two entries are added: live and announcer ids, album and track ids, or radio and
        // schedule ids. Any id that cannot be resolved is written as -1.
        Map<String, String> params = new HashMap<>(4);
        // isLive is the cached flag from the last refresh, so a switch not yet refreshed can
        // report the previous item's category.
        if (isLive) {
            params.put("live_id", String.valueOf(LivePlayQueue.getInstance().getTrackId()));
            params.put("announcer_id", String.valueOf(LivePlayQueue.getInstance().getAlbumId()));
        } else if (isTrackModel()) {
            params.put("album_id", String.valueOf(getAlbumId()));
            params.put("track_id", String.valueOf(getTrackId()));
        } else {
            // Every item that is neither live nor a track falls here, including a null current
            // item, which yields -1 for both ids.
            params.put("radio_id", String.valueOf(getRadioId()));
            params.put("schedule_id", String.valueOf(getScheduleId()));
        }
        return params;
    }

    @Override
    public boolean isPlaying() {
        return PlayerModule.getInstance().isPlaying();
    }

    @Override
    public boolean isLive() {
        return isLive;
    }


    @Override
    public void refreshDelayed() {
        // After 500 ms the button is redrawn from the tracker state; the view is checked again
        // because it may have detached during the delay.
        ThreadUtils.postDelayed(()->{
            if (getView() == null) {
                return;
            }
            refreshPlayButton();
        },500L);
    }

    @Override
    public void openPlayerPage() {
        PlayableModel playableModel = getCurrentModel();
        if(playableModel==null){
            return;
        }
        String kind = playableModel.getKind();
        // Live is decided by the cached flag first; then track kinds and radio or schedule kinds
        // open their own pages, and any other kind opens nothing.
        if(isLive()){
            FragmentUtils.playLiveList(null, -1, -1, -1, false);
        }else if ("paid_track".equals(kind)|| "track".equals(kind)){
            FragmentUtils.showDefaultTrackFragment();
        }else if(kind.equals("radio") || kind.equals("schedule")){
            FragmentUtils.showRadioFragment();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // playerListener is added for both player and ad events, and the same three player
        // registrations are removed in onDestroy.
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener((IXmPlayerStatusListener) playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener((IXmAdsStatusListener) playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addConnectListener(connectListener);

        radioCollectManager.addListener(collectStateListener);
        albumCollectManager.addListener(albumStateListener);
        liveCollectManager.addListener(liveStateListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before super.onDestroy so no callback arrives during or after base
        // teardown.
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener((IXmPlayerStatusListener) playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).removeAdsStatusListener((IXmAdsStatusListener) playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).removeConnectListener(connectListener);

        radioCollectManager.removeListener(collectStateListener);
        albumCollectManager.removeListener(albumStateListener);
        liveCollectManager.removeListener(liveStateListener);

        super.onDestroy();
    }

    @Override
    public void updateTitle() {
        if (getView() == null) {
            return;
        }
        String title = "";
        String subTitle = "";
        // Radio and Schedule items are turned into a Track so one code path can read the title
        // fields; with no convertible item the method returns and leaves isLive unchanged.
        Track curTrack = toTrack(getCurrentModel());
        if (curTrack == null) {
            return;
        }
        // isLive is recomputed here as well as in refreshView, because updateTitle can be called
        // on its own.
        isLive = false;
        if ("live_flv".equals(curTrack.getKind())) {
            isLive = true;
        }
        boolean hasNext = false;
        if (isLive) {
            title = curTrack.getTrackTitle();
            subTitle = curTrack.getTrackTags();
            String liveTip = buildTitle(subTitle, title);

            //实现翻页
            int pageNum = LivePlayQueue.getInstance().getPageNum();
            // index and position are one-based forms of the queue's current index and position,
            // used to decide whether a next live exists.
            int index = LivePlayQueue.getInstance().getCurrentIndex() + 1;
            int position = LivePlayQueue.getInstance().getPosition() + 1;
            List liveList = LivePlayQueue.getInstance().getLives();

            // Example: with 10 lives and current index 9, index becomes 10, which is not below 10,
            // so no next live exists locally and the next page is requested if pageNum is not -1.
            boolean hasNextLive = index < liveList.size();
            if (hasNextLive) {
                hasNext = true;
            } else if (pageNum != -1) {
                // The page request is asynchronous, so this call goes on to the end with hasNext
                // still false. The bar is hidden at first unless card segment params exist, and
                // the callback later overrides that.
                getModel().getLiveHomePage(pageNum, position, 10, new ResponseCallback<IOTLiveHomePage>() {
                    @Override
                    public void onSuccess(IOTLiveHomePage iotLiveHomePage) {
                        if (ObjectUtils.isEmpty(getView())) {
                            return;
                        }
                        if (ObjectUtils.isNotEmpty(iotLiveHomePage)) {
                            List<IOTLive> pageLives = iotLiveHomePage.getIOTLives();
                            // New lives are appended to the list obtained from the queue, and the
                            // list is then set back on the queue with the advanced position.
                            liveList.addAll(pageLives);

                            LivePlayQueue.getInstance().setLives(liveList);
                            LivePlayQueue.getInstance().setPosition(position);
                            refreshPlayButton();
                            getView().showMessage(liveTip);
                            // After a loaded page the bar is made visible even if the page adds no
                            // lives.
                            getView().setVisible(true);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (ObjectUtils.isEmpty(getView())) {
                            return;
                        }
                        refreshPlayButton();
                        getView().showMessage(liveTip);
                        // On failure the live tip is still shown, but the bar is hidden.
                        getView().setVisible(false);
                    }
                });
            }
        } else {
            SubordinatedAlbum albumModel = curTrack.getAlbum();
            // The subtitle is the album title for track kinds, or the radio name for schedule or
            // radio kinds; otherwise it stays empty.
            if (PlayTools.isTrackKind() && albumModel != null) {
                subTitle = albumModel.getAlbumTitle();
            } else if (PlayTools.isScheduleOrRadio() && curTrack.getRadioName() != null) {
                subTitle = curTrack.getRadioName();
            }
            title = curTrack.getTrackTitle();
            hasNext = PlayTools.hasNextPlayable();
        }

        // Title and subtitle are combined by buildTitle; for live items the same combination was
        // already built as liveTip for the async callbacks.
        title = buildTitle(subTitle, title);

        refreshPlayButton();
        getView().showMessage(title);
        // Visible when card segment params exist or a next item exists.
        getView().setVisible(PlayTools.hasCardSegmentParams() || hasNext);
    }


    /**
     * Returns -1 when there is no convertible current item or it carries no album.
     */
    public long getAlbumId() {
        Track curTrack = toTrack(getCurrentModel());
        if (curTrack == null) {
            return -1;
        }
        SubordinatedAlbum albumModel = curTrack.getAlbum();
        if (albumModel == null) {
            return -1;
        }
        return albumModel.getAlbumId();
    }

    /**
     * Picks the radio id by model class and kind, case-insensitively. A Radio of either kind gives
     * its data id. A Schedule of either kind gives its radio id. A Track gives its radio id for
     * schedule kind and its data id for radio kind. Anything else gives -1.
     */
    public long getRadioId() {
        long id = -1;
        PlayableModel currentModel = getCurrentModel();
        if (currentModel != null) {
            if (currentModel instanceof Radio) {
                if ("radio".equalsIgnoreCase(currentModel.getKind())) {
                    id = ((Radio) currentModel).getDataId();
                } else if ("schedule".equalsIgnoreCase(currentModel.getKind())) {
                    id = currentModel.getDataId();
                }
            } else if (currentModel instanceof Schedule) {
                if ("schedule".equalsIgnoreCase(currentModel.getKind())) {
                    id = ((Schedule) currentModel).getRadioId();
                } else if ("radio".equalsIgnoreCase(currentModel.getKind())) {
                    id = ((Schedule) currentModel).getRadioId();
                }
            } else if (currentModel instanceof Track) {
                if ("schedule".equalsIgnoreCase(currentModel.getKind())) {
                    id = ((Track) currentModel).getRadioId();
                } else if ("radio".equalsIgnoreCase(currentModel.getKind())) {
                    id = currentModel.getDataId();
                }
            }
        }
        return id;
    }


    /**
     * A Radio of radio or schedule kind gives its schedule id, a Schedule of either kind gives its
     * data id, and Tracks, other types and other kinds give -1.
     */
    public long getScheduleId() {
        long id = -1;
        PlayableModel currentModel = getCurrentModel();
        if (currentModel != null) {
            if (currentModel instanceof Radio) {
                if ("radio".equalsIgnoreCase(currentModel.getKind())) {
                    id = ((Radio) currentModel).getScheduleID();
                } else if ("schedule".equalsIgnoreCase(currentModel.getKind())) {
                    id = ((Radio) currentModel).getScheduleID();
                }
            } else if (currentModel instanceof Schedule) {
                if ("radio".equalsIgnoreCase(currentModel.getKind())) {
                    id = currentModel.getDataId();
                } else if ("schedule".equalsIgnoreCase(currentModel.getKind())) {
                    id = currentModel.getDataId();
                }
            }
        }
        return id;
    }

    /**
     * Reads the player's current sound on every call without caching it; the async callbacks rely
     * on this to see whether the item changed while they waited.
     */
    public PlayableModel getCurrentModel() {
        return XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
    }

    /**
     * Returns -1 unless the current item's kind is track or paid_track.
     */
    public long getTrackId() {
        PlayableModel currentModel = getCurrentModel();
        long id = -1;
        if (isTrackModel() && currentModel != null) {
            id = currentModel.getDataId();
        }
        return id;
    }

    /**
     * Compares kinds case-insensitively, so a kind in any letter case counts as a track.
     */
    public boolean isTrackModel() {
        boolean isTrackModel = false;
        PlayableModel currentModel = getCurrentModel();
        if (currentModel != null) {
            isTrackModel = "track".equalsIgnoreCase(currentModel.getKind())
                    || "paid_track".equalsIgnoreCase(currentModel.getKind());
        }
        return isTrackModel;
    }

    /**
     * Builds a minimal Radio holding the schedule's radio id as its data id, its radio name, and
     * the schedule's own data id as schedule id; other fields keep their defaults, and a null
     * schedule gives null.
     */
    private static Radio toRadio(Schedule schedule) {
        if (schedule == null) {
            return null;
        }
        Radio radio = new Radio();
        radio.setDataId(schedule.getRadioId());
        radio.setRadioName(schedule.getRadioName());
        radio.setScheduleID(schedule.getDataId());
        return radio;
    }

    @Override
    public ChannelCallback createModel() {
        return new ChannelModelBase();
    }


    /**
     * Example: subtitle A and title B give "A · B", or just B when card segment params exist. If
     * either part is empty the other is used alone, and two empty parts give an empty string.
     */
    private String buildTitle(String subTitle, String title) {
        boolean isSubTitleEmpty = TextUtils.isEmpty(subTitle);
        boolean isTitleEmpty = TextUtils.isEmpty(title);
        String finalTitle = "";
        if (isSubTitleEmpty && isTitleEmpty) {
            finalTitle = "";
        } else if (isSubTitleEmpty) {
            finalTitle = title;
        } else if (isTitleEmpty) {
            finalTitle = subTitle;
        } else {
            finalTitle = PlayTools.hasCardSegmentParams() ? title : subTitle + " · " + title;
        }
        return finalTitle;
    }

    /**
     * A Track is returned as is, and a Radio or Schedule is converted through RequestUtil. Any
     * other type, or null, gives null, which callers treat as nothing to show.
     */
    private Track toTrack(PlayableModel playableModel) {
        Track track = null;
        if (playableModel instanceof Track) {
            track = (Track) playableModel;

        } else if (playableModel instanceof Radio) {
            track = RequestUtil.radioToTrack((Radio) playableModel, false);

        } else if (playableModel instanceof Schedule) {
            track = RequestUtil.scheduleToTrack((Schedule) playableModel);
        }
        return track;
    }


}
