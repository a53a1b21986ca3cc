/*
 * Drives the radio play screen. It reads the playing Radio or Schedule from PlayerModule, and
 * refreshUi derives the program's start and end text, on-air state, duration and progress from it
 * and pushes them to the view. A PlayerStateTracker registered in onCreate and removed in
 * onDestroy feeds state, buffering, progress, sound switches and errors back into that shared
 * state. A collect listener re-queries the subscribe state whenever the radio collection changes.
 * Subscription checks and schedule lists go through the ScheduleRepository model by callback, and
 * seeks record a pending target so that progress from before the jump is ignored.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.util.TimeUtil;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayBasePresenter2;
import com.ximalaya.ting.android.car.business.module.play.contract.ScheduleLoader;
import com.ximalaya.ting.android.car.business.module.play.contract.ScheduleView;
import com.ximalaya.ting.android.car.business.module.play.repository.ScheduleRepository;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.params.DateUtils;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.tools.PlayableModelHelper;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

public class PlayRadioPresenter extends PlayBasePresenter2 {

    private final RadioCollectService collectManager;
    /**
     * Last player state pushed to the view; -1 means none yet, so the first updatePlayState always
     * acts. initData resets it to force a fresh push.
     */
    private int lastPlayState = -1;
    /**
     * True when the program's time range contains now. It makes onPlayProgress show wall-clock
     * elapsed time instead of the player position, and makes refreshUi hide the header and the
     * more list.
     */
    private boolean isOnAir = true;

    /**
     * Stays 0 after a sound switch so that refreshUi can seed it from PlayStateModule's elapsed
     * seconds.
     */
    private int progress;
    /**
     * Program length derived in refreshUi from the start and end text, not the player's own
     * duration; every progress and buffer update uses it as the scale.
     */
    private int duration;
    private int bufferProgress;

    private boolean subscribed = false;
    /**
     * Set when the duration formats as "00:00:00"; while it is true, onPlayProgress drops every
     * update so the full bar set by refreshUi stays.
     */
    private boolean finished = false;
    private final LoginService userManager;

    private final XmPlayerManager playerManager;

    /**
     * Any collection add or remove, whatever its type or id, re-queries whether the current radio
     * is collected.
     */
    private final RadioCollectListener collectListener = (type, id) -> {
        updateSubscribeState();
    };

    private String logTag = "PlayRadioPresenterH";
    /**
     * Rebuilt on each refreshUi and left empty when the model is neither a Radio nor a Schedule;
     * onPlayProgress measures on-air elapsed time from startTimeText.
     */
    private String startTimeText;
    private String endTimeText;

    public PlayRadioPresenter() {
        userManager = ModuleRegistry.getModule(LoginService.class);
        collectManager = ModuleRegistry.getModule(RadioCollectService.class);
        playerManager = XmPlayerManager.getInstance(AppContext.getContext());
    }

    /**
     * Pushes a player state to the view only when it differs from the last one pushed, so repeated
     * callbacks with the same state do nothing. States 1, 2 and 3 each map to one view call; any
     * other state is recorded but leaves the view unchanged.
     */
    private void updatePlayState() {
        if (lastPlayState == playerListener.getState()) {
            return;
        }
        lastPlayState = playerListener.getState();
        switch (lastPlayState) {
            case 1:
                getView().notifyDataChanged();
                break;
            case 2:
                getView().onLoadEnd();
                break;
            case 3:
                getView().showEmptyView();
                break;
        }
    }

    /**
     * This same instance is registered in onCreate as both the player status listener and the ads
     * status listener.
     */
    private PlayerStateTracker playerListener = new PlayerStateTracker() {
        @Override
        public void onStateChanged(int state) {
            updatePlayState();
        }

        @Override
        public void onBufferProgress(int bufferProgress) {
            super.onBufferProgress(bufferProgress);
            // Stored even with no view attached, so that refreshUi can show it later.
            PlayRadioPresenter.this.bufferProgress = bufferProgress;
            if (getView() == null) {
                return;
            }
            getView().updateProgress(duration, PlayRadioPresenter.this.bufferProgress);
        }

        @Override
        public void onPlayProgress(int position, int duration) {
            super.onPlayProgress(position, duration);
            if (getView() == null) {
                return;
            }
            if (finished) {
                // ignore position, duration
                return;
            }
            if (isOnAir) {
                // 直播使用，节目播出进度
                progress = TimeUtil.getElapsedTime(startTimeText);
                getView().setSelection(PlayRadioPresenter.this.duration, progress);
                getView().setRadioName(TimeUtil.formatTime(progress));
            } else if (pendingSeek == -1) {
                progress = position;
                getView().setSelection(PlayRadioPresenter.this.duration, progress);
                getView().setRadioName(TimeUtil.formatTime(progress));
            } else if (Math.abs(pendingSeek - position) <= 5000) {
                progress = position;
                getView().setSelection(PlayRadioPresenter.this.duration, progress);
                getView().setRadioName(TimeUtil.formatTime(progress));
                pendingSeek = -1;
            }
        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
            super.onSoundSwitch(oldModel, newModel);
            progress = 0;
            bufferProgress = 0;
            pendingSeek = -1;
            lastSeekPosition = -1;
            refreshUi();
            getView().showLoadingView();
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            if (exception == null) {
                return super.onError(exception);
            }
            if (exception.getmWhat() == 711 && exception.getmExtra() == -1009) {
                // The float cast keeps the ratio from being cut to 0 by integer division, and the
                // zero check skips it until refreshUi has set a duration. For example, a duration
                // of 1000 with lastSeekPosition 950 gives 0.95 and plays the next item, while 500
                // gives 0.5 and shows the toast.
                if (duration != 0 && (float) lastSeekPosition / duration > 0.9) {
                    // 如果拖动已经达到往后 90% 即播放下一个
                    PlayTools.playNext();
                } else {
                    ToastUtil.showToast("没有数据，不能拖动哦");
                }
                return super.onError(exception);
            }
            // Other errors show a network toast only when offline; every path takes its return
            // value from the tracker's own onError.
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showToast(R.string.network_error_tip);
            }
            return super.onError(exception);
        }
    };

    /**
     * Seek target from seekTo, or -1 when none is outstanding; it gates onPlayProgress.
     * lastSeekPosition outlives it until the next sound switch and feeds the 90% check in onError.
     */
    private int pendingSeek = -1;
    private int lastSeekPosition = -1;

    /**
     * A logged-out user is shown as not subscribed, but only when a view is attached. Otherwise
     * the model is asked; a null result and an error both count as not subscribed, and results
     * arriving once the view can no longer update are dropped.
     */
    private void updateSubscribeState() {
        if (!userManager.isLogin()) {
            if (getView() != null) {
                subscribed = false;
                getView().setLoadingVisible(subscribed);
            }
            return;
        }
        CollectApi api = getModel();
        IOTRadio radio = IotDataUtils.fromRadio(getCurrentRadio());
        DataCallback<Boolean> isRadioCollectedCallback = new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (getView() == null || !getView().canUpdateUi()) {
                    return;
                }
                if (data != null) {
                    subscribed = data;
                    getView().setLoadingVisible(subscribed);
                } else {
                    subscribed = false;
                    getView().setLoadingVisible(subscribed);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null || !getView().canUpdateUi()) {
                    return;
                }
                subscribed = false;
                getView().setLoadingVisible(subscribed);
            }
        };
        isRadioCollectedCallback.bind(this);
        api.isRadioCollected(radio, isRadioCollectedCallback.toReference());
    }

    /**
     * Normalises the current model into a Radio: a Radio as it is, a Schedule through toRadio, a
     * Track through RequestUtil.trackToRadio. Anything else, including no model, gives null, which
     * getCurrentRadioId maps to -1.
     */
    private Radio getCurrentRadio() {
        PlayableModel current = PlayerModule.getInstance().getCurrentModel();
        if (current instanceof Radio) {
            return (Radio) current;
        } else if (current instanceof Schedule) {
            return toRadio((Schedule) current);
        } else if (current instanceof Track) {
            return com.ximalaya.ting.android.opensdk.util.RequestUtil.trackToRadio((Track) current);
        }
        return null;
    }

    /**
     * Reads from XmPlayerManager rather than PlayerModule and returns only Track items, so
     * getCurrentTrackId is -1 while a radio or schedule is playing.
     */
    private Track getCurrentTrack() {
        PlayableModel playableModel = playerManager.getCurrSound();
        if (playableModel == null) {
            return null;
        }
        if (playableModel instanceof Track) {
            return (Track) playableModel;
        }
        return null;
    }

    /**
     * Today's schedule for the current radio goes to showScheduleList, with empty data passed as
     * null; errors are dropped silently. Nothing is requested when no radio id can be derived.
     */
    private void loadBeforeSchedules() {
        if (getCurrentRadioId() == -1) {
            return;
        }
        ScheduleLoader scheduleLoader = getModel();
        long currentRadioId = getCurrentRadioId();
        String todayWeekDay = DateUtils.getTodayWeekday().second;
        DataCallback<List<IOTSchedule>> dataCallback = new DataCallback<List<IOTSchedule>>() {
            @Override
            public void onSuccess(List<IOTSchedule> data) {
                ((ScheduleView) getView()).showScheduleList(ObjectUtils.isEmpty(data) ? null : data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        };
        dataCallback.bind(this);
        scheduleLoader.loadSchedules(currentRadioId, todayWeekDay, dataCallback.toReference());
    }

    /**
     * Yesterday's schedule is appended to the view's list rather than replacing it, and errors are
     * only logged.
     */
    private void loadAfterSchedules() {
        if (getCurrentRadioId() == -1) {
            return;
        }
        ScheduleLoader scheduleLoader = getModel();
        long currentRadioId = getCurrentRadioId();
        String yesterdayWeekDay = DateUtils.getYesterdayWeekday().second;
        DataCallback<List<IOTSchedule>> dataCallback = new DataCallback<List<IOTSchedule>>() {
            @Override
            public void onSuccess(List<IOTSchedule> data) {
                ((ScheduleView) getView()).appendSchedules(ObjectUtils.isEmpty(data) ? null : data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.w(logTag, "onDataError:" + errorResponse.toString());
            }
        };
        dataCallback.bind(this);
        scheduleLoader.loadSchedules(currentRadioId, yesterdayWeekDay, dataCallback.toReference());
    }

    @Override
    public long getCurrentTrackId() {
        PlayableModel track = getCurrentTrack();
        if (track == null) {
            return -1;
        }
        return track.getDataId();
    }

    @Override
    public void refreshPlayState() {
        updatePlayState();
    }

    @Override
    public boolean isPlaying() {
        return PlayerModule.getInstance().isPlaying();
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener(playerListener);
        collectManager.addListener(collectListener);
    }

    @Override
    public void onDestroy() {
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).removeAdsStatusListener(playerListener);
        collectManager.removeListener(collectListener);
        super.onDestroy();
    }

    @Override
    public void seekBackward() {
        // Steps back 15000 from the player position, clamped at 0 with a toast. Unlike seekTo it
        // sets no pendingSeek, so onPlayProgress shows progress unfiltered.
        int progress = playerManager.getPlayCurrPosition() - 1000 * 15;
        if (progress <= 0) {
            progress = 0;
            ToastUtil.showToast("已经是最开始");
        }
        PlayTools.seekTo(progress);
    }

    @Override
    public void seekForward() {
        // There is no upper clamp; a target past the end is left to the player.
        int progress = playerManager.getPlayCurrPosition() + 1000 * 15;
        PlayTools.seekTo(progress);
    }

    @Override
    public void skipNext() {
        PlayTools.playNext();
    }

    @Override
    public void togglePlayPause() {
        // Only state 1 pauses; every other state, including -1 before any callback, resumes play.
        if (playerListener.getState() == 1) {
            PlayTools.pause();
        } else {
            PlayTools.play();
        }
    }

    @Override
    public void skipPrevious() {
        PlayTools.playPre();
    }

    @Override
    public void toggleSubscribe() {
        // A logged-out user gets onReload instead of a change.
        if (!ModuleRegistry.getModule(LoginService.class).isLogin()) {
            getView().onReload();
            return;
        }
        Radio radio = getCurrentRadio();
        if (radio == null) {
            ToastUtil.showToast("订阅失败");
            return;
        }
        // Reads the current collected flag first and then does the opposite: true removes the
        // radio, while false or null adds it. The local flag and the toast are set in this same
        // callback, because add and remove take no callback here.
        DataCallback<Boolean> callback = new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (Boolean.TRUE.equals(data)) {
                    getModel().removeRadioCollect(IotDataUtils.fromRadio(radio));
                    ToastUtil.showToast("取消订阅成功");
                } else {
                    getModel().addRadioCollect(IotDataUtils.fromRadio(radio));
                    ToastUtil.showToast("订阅成功");
                }
                subscribed = !Boolean.TRUE.equals(data);
                getView().setLoadingVisible(subscribed);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtil.showToast("订阅失败");
            }
        };
        callback.bind(this);
        getModel().isRadioCollected(IotDataUtils.fromRadio(radio), callback.toReference());
    }

    @Override
    public void refreshUi() {
        if (getView() == null) {
            return;
        }
        // Only Radio and Schedule models are shown. For any other type the time texts stay cleared
        // and the method returns before touching the view.
        PlayableModel currentModel = PlayerModule.getInstance().getCurrentModel();
        if (currentModel == null) {
            return;
        }
        String programName;
        String stationName;
        startTimeText = "";
        endTimeText = "";
        if (currentModel instanceof Radio) {
            Radio radio = (Radio) currentModel;
            stationName = radio.getRadioName();
            programName = radio.getProgramName();
            // Radio times are formatted from its timestamps into hour-minute text. Schedule
            // strings are trimmed instead, and its on-air check uses the untrimmed strings.
            startTimeText = TimeUtils.formatHourMinute(radio.getStartTime());
            endTimeText = TimeUtils.formatHourMinute(radio.getEndTime());
            isOnAir = TimeUtil.isInTimeRange(startTimeText, endTimeText);
        } else if (currentModel instanceof Schedule) {
            Schedule schedule = (Schedule) currentModel;
            stationName = schedule.getRadioName();
            programName = schedule.getRelatedProgram().getProgramName();
            startTimeText = TimeUtils.trimTimeString(schedule.getStartTime());
            endTimeText = TimeUtils.trimTimeString(schedule.getEndTime());
            isOnAir = TimeUtil.isInTimeRange(schedule.getStartTime(), schedule.getEndTime());
        } else {
            return;
        }
        getView().showSubtitle(PlayableModelHelper.getCoverUrl(currentModel));
        if (!TextUtils.isEmpty(stationName)) {
            getView().setDate(stationName);
        }
        if (TextUtils.isEmpty(programName)) {
            getView().showErrorMessage("暂无节目单");
        } else {
            getView().showErrorMessage(programName);
        }
        getView().setOnAir(isOnAir);
        updateSubscribeState();
        // playerDuration holds the current play-list index and current holds the play-list size.
        // Previous is enabled only past the first item of a non-empty list, and the two flags
        // reach the view through setEnabled and setSelected.
        int playerDuration = playerManager.getCurrentIndex();
        int current = playerManager.getPlayListSize();
        boolean enablePrev = playerDuration > 0 && current > 0;
        boolean enableNext = PlayTools.hasNextPlayable();
        getView().setEnabled(enablePrev);
        getView().setSelected(enableNext);
        // The header and the more list appear only for a named program that is not on air.
        getView().setShowHeader(!isOnAir && !TextUtils.isEmpty(programName));
        getView().setHasMore(!isOnAir && !TextUtils.isEmpty(programName));

        duration = TimeUtil.getDuration(startTimeText, endTimeText);
        // A zero progress, as after onSoundSwitch or on first show, is seeded from
        // PlayStateModule's elapsed seconds.
        if (progress == 0) {
            progress = PlayStateModule.getInstance().getElapsedSeconds();
        }
        getView().setRadioName(TimeUtil.formatTime(progress));
        String durationText = TimeUtil.formatTime(duration);
        getView().showTitle(TimeUtil.formatTime(this.duration));
        // A program whose duration formats as "00:00:00" counts as finished. The view gets
        // onBackPressed2 and showRetry, and the bar is pinned at 100 of 100 instead of showing
        // progress over duration.
        finished = TextUtils.equals(durationText, "00:00:00");
        if (finished) {
            getView().onBackPressed2();
            getView().showRetry();
        } else {
            getView().hideLoading();
            getView().scrollToTop();
        }
        if (finished) {
            getView().setSelection(100, 100);
        } else {
            getView().setSelection(this.duration, progress);
        }
        getView().updateProgress(this.duration, bufferProgress);
        // Runs last; after the reset in initData it always fires a state call on the view.
        updatePlayState();
    }

    @Override
    public void initData() {
        // Forgets the last pushed state, so that the updatePlayState call inside refreshUi pushes
        // the current state even if it has not changed.
        lastPlayState = -1;
        refreshUi();
        // Schedule lists load only when AppConfig enables them and the screen is landscape. Both
        // requests start back to back, and each callback updates the view on its own.
        if (AppConfig.showRadioScheduleList) {
            if (ScreenUtils.isLandscape()) {
                loadAfterSchedules();
                loadBeforeSchedules();
            }
        }
    }

    @Override
    public long getCurrentRadioId() {
        PlayableModel radio = getCurrentRadio();
        if (radio == null) {
            return -1;
        }
        return radio.getDataId();
    }

    @Override
    public long getCurrentScheduleId() {
        // For a playing Schedule this is the schedule's own id, which toRadio copies in.
        Radio radio = getCurrentRadio();
        if (radio == null) {
            return -1;
        }
        return radio.getScheduleID();
    }

    @Override
    public ScheduleLoader createModel() {
        return new ScheduleRepository();
    }

    /**
     * Builds a minimal Radio: only the radio id, the name and the schedule id are copied, so other
     * getters on it return defaults.
     */
    private Radio toRadio(Schedule schedule) {
        if (schedule == null) {
            return null;
        }
        Radio radio = new Radio();
        radio.setDataId(schedule.getRadioId());
        radio.setRadioName(schedule.getRadioName());
        radio.setScheduleID(schedule.getDataId());
        return radio;
    }

    /**
     * pendingSeek holds back progress display until the player nears the target, and
     * lastSeekPosition keeps the target for the 90% check in onError.
     */
    @Override
    public void seekTo(int position) {
        pendingSeek = position;
        lastSeekPosition = position;
        PlayTools.seekTo(position);
    }
}
