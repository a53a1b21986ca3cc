/*
 * Singleton that follows the shared XmPlayerManager through one PlayerStateTracker and keeps
 * derived state that UI code queries. On each sound switch it records whether the last list item
 * is playing, closes a running purchase guide, and recomputes the time-window fields for schedule
 * and radio items; progress callbacks then keep elapsedSeconds current. An error with code 612 and
 * one of four cause strings starts the purchase guide. When the list finishes, playback may move
 * on to an album or to a one-key category. The query helpers read player params such as "album_id"
 * and "category_one_key_id". init registers the tracker and release removes it.
 */
package com.ximalaya.ting.android.car.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryOneKeyDataSource;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayDialog;
import com.ximalaya.ting.android.car.business.module.home.purchase.util.TimeUtil;
import com.ximalaya.ting.android.car.business.module.home.recommend.model.RecommendTabRepository;
import com.ximalaya.ting.android.car.carbusiness.f.model.IntHolder;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dialog.preset.ProductSelectDialog;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;
import java.util.Map;

/**
 * 状态管理，监听播放的状态
 */
public class PlayStateModule extends BaseModule {
    /**
     * Used only by startOneKeyPlay to fetch the tracks for a category.
     */
    private CategoryOneKeyDataSource categoryManager = new CategoryOneKeyDataSource();
    /**
     * True only when the current item's kind is "schedule" or "radio"; updateProgress ignores
     * progress without it.
     */
    private boolean isScheduled;
    /**
     * Decides whether elapsedSeconds comes from the wall clock since startTime or from the player
     * position.
     */
    private boolean inTimeRange;
	/**
	 * Reset to 0 on every sound switch, before the time state is recomputed.
	 */
	private int elapsedSeconds;
    private boolean isFinished;
    /**
     * Set on each sound switch and read when a sound completes and when the track state is
     * refreshed.
     */
    private boolean isLastTrack;
    /**
     * Mirrors PlayTools.hasAlbumParams and is refreshed both at a sound switch and at play start.
     */
    private boolean isPaidPlay;
    /**
     * Empty for items with no time window; otherwise a formatted or raw start time, depending on
     * the item type.
     */
    private String startTime;
	/**
	 * Recomputed only for items whose kind is schedule or radio.
	 */
	private int durationSeconds;

    /**
     * One object serves as both the ad listener and the player status listener. init registers it
     * both ways and release must remove it both ways.
     */
    private PlayerStateTracker playerListener = new PlayerStateTracker() {

        @Override
        protected int readInitialState() {
            // 初始播放器状态
            return 2;
        }

        @Override
        public void onStateChanged(int newState) {
            super.onStateChanged(newState);
            if (newState == 1) {
                // 状态为开始播放的时候，重置购买流程的引导
                GuidePurchaseUtil.resetGuide();
            }
        }

        @Override
        public boolean onError(XmPlayerException e) {
            // A missing exception and an empty current model both return false without calling
            // super, so the tracker's own error handling is skipped in those cases.
            if (ObjectUtils.isEmpty(e)) {
                return false;
            }
            if (ObjectUtils.isEmpty(PlayerModule.getInstance().getCurrentModel())) {
                // 当前播放是空的话，没必要做操作
                return false;
            }
            // Only code 612 combined with one of these four exact cause strings enters the
            // purchase guide. Every other error only shows a network toast when offline. Both
            // paths end in super.onError.
            if (e.getmWhat() == 612
                    && ObjectUtils.isNotEmpty(e.getmCause())
                    && (TextUtils.equals(e.getmCause(), "01010000001")
                    || TextUtils.equals(e.getmCause(), "01010000002")
                    || TextUtils.equals(e.getmCause(), "01010000003")
                    || TextUtils.equals(e.getmCause(), "01010000004"))) {
                // 进入引导购买流程
                EventBusHelper.post(new IntHolder(1));
                // The album id comes first from the player params. For example, when the params
                // have no album_id, getPlayingAlbumId returns -1 and the id is taken from the
                // current track's album instead.
                if (PlayStateModule.getPlayingAlbumId() == -1) {
                    // 播放参数中没有专辑ID，从当前播放的单曲中取
                    Track track = PlayStateModule.getCurrentTrack();
                    if (track == null || track.getAlbum() == null) {
                        // 未获取到专辑 ID 的话，不做处理
                        Log.d("PlayingCardModule", "进入引导购买流程失败，因为获取不到albumId");
                        return super.onError(e);
                    }
                    GuidePurchaseUtil.startPurchaseFlow(track.getAlbum().getAlbumId(), PlayStateModule.getCurrentDataId(), 101);
                } else {
                    GuidePurchaseUtil.startPurchaseFlow(PlayStateModule.getPlayingAlbumId(), PlayStateModule.getCurrentDataId(), 101);
                }
            } else {
                if (!NetworkUtils.isConnected()){
                    ToastUtil.showToast("网络状态不佳，请稍后再试");
                }
            }
            return super.onError(e);
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            super.onPlayProgress(currPos, duration);
            // updateProgress returns at once unless the item is a schedule or radio item.
            updateProgress(currPos, duration);

        }

        @Override
        public void onSoundPlayComplete(boolean b) {
            // Calling super first keeps the tracker's completion handling ahead of the decisions
            // below.
            super.onSoundPlayComplete(b);
            XmPlayerManager playerManager = getPlayerManager();
            if (playerManager == null) {
                return;
            }
            // 列表模式下播放完最后一条单曲
            if (playerManager.getCurrSound() instanceof Track
                    && playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST
                    && !playerManager.hasNextSound()
                    && isLastTrack) {
                // This branch runs only in list mode, after the last track of a list of Tracks has
                // finished with no next sound. Unless the play is paid, it falls through to the
                // one-key and refresh steps.
                List<Track> trackList = playerManager.getPlayList();
                if (isPaidPlay) {
                    long albumId = findAlbumId(trackList);
                    // findAlbumId returns -1 when no track has an album, so nothing is played.
                    if (albumId <= 0) {
                        return;
                    }
                    // 先播放提示音，再播放专辑
                    getPlayerManager().playAssetFile("recommend_play_complete.m4a");
                    PlayTools.playAlbum(albumId);
                    // Returning here skips the one-key play and the track-state refresh.
                    return;
                }
            }
            // 判断有没有一键播放的 id
            Map<String, String> map = playerManager.getParams();
            // With null or empty params, neither the one-key play nor the refresh runs.
            if (ObjectUtils.isEmpty(map)) {
                return;
            }
            // startOneKeyPlay checks again that the current index is the last one, so it does not
            // rely on the branch above.
            startOneKeyPlay(playerManager, map);

            refreshTrackState(playerManager, map);
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            super.onSoundSwitch(lastModel, curModel);
            XmPlayerManager playerManager = getPlayerManager();
            // For example, with 5 items the flag is true only at index 4.
            if (playerManager.getCurrentIndex() == playerManager.getPlayListSize()-1) {
                // 当前播放的是否是最后一条
                isLastTrack = true;
            } else {
                isLastTrack = false;
            }
            // 引导购买流程进行中时切换声音，关闭登录/支付流程
            if (GuidePurchaseUtil.isGuideActive()) {
                LoginDialog.postLoginEvent();
                ProductSelectDialog.dismissDialog();
                PayDialog.postPayResult(false);
                GuidePurchaseUtil.resetGuide();
            }

            updateTimeState(curModel);
            // Read again after the switch, so it follows the params of the new sound.
            isPaidPlay = PlayTools.hasAlbumParams();
        }

        @Override
        public void onPlayStart() {
            super.onPlayStart();
            isPaidPlay = PlayTools.hasAlbumParams();
        }

    };

    private PlayStateModule() {
        new RecommendTabRepository();
        // Starts as true, so hasRemaining reports false until a schedule or radio item has been
        // timed.
        isFinished = true;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    private static final class InstanceHolder {
        static final PlayStateModule INSTANCE = new PlayStateModule();
    }

    public static PlayStateModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static XmPlayerManager getPlayerManager() {
        return XmPlayerManager.getInstance(AppContext.getContext());
    }

    /**
     * The last track that has an album wins; an empty list or albums that are all null give -1.
     * For example, tracks with albums 11, none, 22 give 22.
     */
    private static long findAlbumId(List<Track> trackList) {
        long albumId = -1;
        for (Track track:trackList){
            if (track.getAlbum() != null){
                albumId = track.getAlbum().getAlbumId();
            }
        }
        return albumId;
    }

    /**
     * Requires all three keys "page", "album_id" and "sort" in the params; the album_id value is
     * then parsed and compared with id.
     */
    public static boolean isPlayingAlbum(long id) {
        Map<String, String> params = getPlayerManager().getParams();
        if (params == null) {
            return false;
        }
        if (params.keySet().contains("page")
                && params.keySet().contains("album_id")
                && params.keySet().contains("sort")) {
            return id == Long.valueOf(params.get("album_id"));
        } else {
            return false;
        }
    }

    /**
     * @return 当前播放的单曲，不是单曲时为 null
     */
    private static Track getCurrentTrack() {
        PlayableModel sound = getPlayerManager().getCurrSound();
        if (sound == null) {
            return null;
        }
        if (sound instanceof Track) {
            return (Track) sound;
        } else {
            return null;
        }
    }

    /**
     * 获取当前音频的dataId
     *
     * @return -1为获取失败，正常返回 track的 id
     */
    public static long getCurrentDataId() {
        PlayableModel sound = getPlayerManager().getCurrSound();
        if (sound == null) {
            return -1;
        }
        if (sound instanceof Track) {
            return sound.getDataId();
        } else {
            return -1;
        }
    }

    /**
     * Reads album_id from the player params only when PlayTools.hasAlbumParams is true; otherwise
     * it returns -1.
     */
    public static long getPlayingAlbumId() {
        if (PlayTools.hasAlbumParams()) {
            return Long.valueOf(getPlayerManager().getParams().get("album_id"));
        } else {
            return -1;
        }
    }

    /**
     * 判断该 id 是否正在播放
     */
    public boolean isPlayingPlaylist(long currentId) {
        // All three must hold: the live queue's track id matches, the playback is live FLV, and
        // the player is playing.
        return LivePlayQueue.getInstance().getTrackId() == currentId && PlayTools.isLiveFlv()
                && PlayerModule.getInstance().isPlaying();
    }

    public boolean isTrackAlbumPlaying(long albumId) {
        PlayableModel curSound = PlayerModule.getInstance().getCurrentModel();
        // True only for a Track whose album id matches while the player is playing; radio,
        // schedule, a paused player or a track with no album give false.
        if (curSound instanceof Track) {
            Track track = (Track) curSound;
            if (track.getAlbum() != null && track.getAlbum().getAlbumId() == albumId
                    && PlayerModule.getInstance().isPlaying()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 开始听一键听
     */
    private void startOneKeyPlay(XmPlayerManager playerManager, Map<String, String> params) {
        String oneKeyCategoryId = params.get("category_one_key_id");
        // Continues only with a non-empty category id, at the last list index, and with an id
        // other than 0. The value is expected to be a decimal integer.
        if (TextUtils.isEmpty(oneKeyCategoryId)) {
            // 没有分类id直接返回
            return;
        }
        // 只有播放到列表最后一条时才处理一键播放
        if (playerManager.getCurrentIndex() != playerManager.getPlayListSize()-1) {
            return;
        }

        final int categoryId = Integer.valueOf(oneKeyCategoryId);
        if (categoryId == 0) {
            return;
        }
        categoryManager.fetchHistoryTracks(categoryId, new ResponseCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> data) {
                // An empty result leaves the current playback alone; otherwise playback starts
                // from the first fetched track.
                if (data.size() == 0) {
                    return;
                }

                PlayTools.playCategoryTracks(getAppContext(), categoryId, data, 0);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // A failed fetch only shows a toast, so the finished list simply stays ended.
                ToastUtil.showToast("分类页获取一键听失败");
            }
        });

    }

    /**
     * 刷新当前单曲的状态
     */
    private void refreshTrackState(XmPlayerManager playerManager, Map<String, String> params) {

        // Acts only when the current sound is a live-segment Track; isLastTrack and the track's
        // refresh flag are passed on.
        if (PlayTools.isLiveSegmentType()) {
            PlayableModel playableModel = playerManager.getCurrSound();
            if (playableModel instanceof Track) {
                Track liveModel = (Track) playableModel;
                SoundFlowUtil.refreshSoundFlow(isLastTrack, liveModel.isCanRefresh(), null);
            }
        }

    }

    /**
     * 判断传递的分类id是否正在播放
     */
    public boolean isOneKeyCategoryPlaying(int categoryId) {
        XmPlayerManager playerManager = getPlayerManager();
        boolean isRadioPlaying = playerManager.isPlaying();
        boolean isCategoryPlaying = false;
        // Buffering counts as playing here. The param must be non-zero and equal to categoryId;
        // for example, "12" matches 12, while "0" never matches.
        if (isRadioPlaying || playerManager.isBuffering()) {
            if (playerManager.getParams() != null
                    && playerManager.getParams().get("category_one_key_id") != null) {
                String categoryId1 = playerManager.getParams().get("category_one_key_id");
                if (categoryId1 != null) {
                    if (Integer.valueOf(categoryId1) != 0) {
                        if (Integer.valueOf(categoryId1) == categoryId) {
                            isCategoryPlaying = true;
                        }
                    }
                }
            }
        }

        return isCategoryPlaying;
    }

    public boolean isOneKeyCategoryPaused(int categoryId) {
        XmPlayerManager playerManager = getPlayerManager();
        boolean isRadioPlaying = playerManager.isPlaying();
        boolean isCategoryPlaying = false;
        // Checks the same param as isOneKeyCategoryPlaying, but only when the player is not
        // playing, so a buffering player also counts as paused here.
        if (!isRadioPlaying) {
            if (playerManager.getParams() != null
                    && playerManager.getParams().get("category_one_key_id") != null) {
                String categoryId1 = playerManager.getParams().get("category_one_key_id");
                if (categoryId1 != null) {
                    if (Integer.valueOf(categoryId1) != 0) {
                        if (Integer.valueOf(categoryId1) == categoryId) {
                            isCategoryPlaying = true;
                        }
                    }
                }
            }
        }

        return isCategoryPlaying;
    }

    /**
     * 检测该radioId是否正在播放，或者缓冲
     */
    public boolean isRadioPlayingLive(long radioId) {
        XmPlayerManager playerManager = getPlayerManager();
        PlayableModel nowSound = playerManager.getCurrSound();
        // 播放器正在播放或者缓冲，且当前播放的是电台或者节目
        boolean isLive = playerManager.isBuffering()
                || PlayerModule.getInstance().isPlaying();
        boolean isLoadingForSeek = nowSound != null
                && (nowSound.getKind().equalsIgnoreCase("schedule")
                || nowSound.getKind().equalsIgnoreCase("radio"));
        boolean radioIdPlaying = isLive && isLoadingForSeek;
        long currRadioId = -1;
        // The radio id is the data id for a Radio and the radio id for a Schedule. For example, a
        // buffering Schedule of radio 7 matches a query of 7, while a query of 0 never matches.
        if (nowSound != null) {
            if (nowSound instanceof Radio) {
                currRadioId = nowSound.getDataId();
            } else if (nowSound instanceof Schedule) {
                currRadioId = ((Schedule) nowSound).getRadioId();
            }
        }
        return radioIdPlaying && radioId > 0 && radioId == currRadioId;
    }
    private void updateTimeState(PlayableModel curModel) {
		elapsedSeconds = 0;
        // A null model clears the window flags and startTime but leaves durationSeconds and
        // isFinished as they were.
        if (curModel == null) {
            isScheduled = false;
            inTimeRange = false;
            startTime = "";

        } else {
            String endTime = "";

            // Any kind other than schedule or radio clears the window and returns, so
            // durationSeconds and isFinished keep their earlier values.
            if (TextUtils.equals(curModel.getKind(), "schedule")
                    || TextUtils.equals(curModel.getKind(), "radio")) {
                isScheduled = true;
            }else{
                isScheduled = false;
                inTimeRange = false;
                startTime = "";
                return ;
            }
            if (curModel instanceof Radio) {
                Radio radio = (Radio) curModel;
                // Radio times are formatted as hour and minute, while schedule times go through
                // trimTimeString. Both feed the same start and end fields.
                endTime = TimeUtils.formatHourMinute(radio.getEndTime());
                // The radio window is checked on the hour-minute strings.
                startTime = TimeUtils.formatHourMinute(radio.getStartTime());
                inTimeRange = TimeUtil.isInTimeRange(startTime, endTime);
            } else if (curModel instanceof Schedule) {
                Schedule schedule = (Schedule) curModel;
                endTime = TimeUtils.trimTimeString(schedule.getEndTime());
                startTime = TimeUtils.trimTimeString(schedule.getStartTime());
                // The stored startTime is the trimmed string, but the range check uses the raw
                // schedule times.
                inTimeRange = TimeUtil.isInTimeRange(schedule.getStartTime(), schedule.getEndTime());
            }else if (curModel instanceof Track) {
                Track track = (Track) curModel;
                endTime = track.getEndTime();
                startTime = track.getStartTime();
                inTimeRange = TimeUtil.isInTimeRange(track.getStartTime(), track.getEndTime());
                // A track whose start and end strings are equal is treated as inside its window.
                if (TextUtils.equals(startTime, endTime)){
                    inTimeRange = true;
                }
            }else{
                startTime = "";
                inTimeRange = false;
            }
            // Inside the window, progress is the time from startTime until now, not the player
            // position.
            if (inTimeRange) {
				// 在时间范围内时，进度取开始时间到当前的差值
				elapsedSeconds = TimeUtil.getElapsedTime(startTime);
            }

            durationSeconds = TimeUtil.getDuration(startTime, endTime);
            // The item counts as finished when its duration formats as 00:00:00.
            isFinished =  TextUtils.equals(TimeUtil.formatTime(durationSeconds),"00:00:00");
        }

	}

    /**
     * Outside the window, the player's currPos is stored as it is; inside it, the value is
     * recomputed from startTime on every progress tick.
     */
    private void updateProgress(int currPos, int duration) {
        if (!isScheduled) {
            return;
        }
        if (inTimeRange) {
			elapsedSeconds = TimeUtil.getElapsedTime(startTime);
        } else {
			elapsedSeconds = currPos;
        }
    }

    /**
     * Reads the tracker's state, which starts from readInitialState.
     */
    public int getState() {
        return playerListener.getState();
    }

    public boolean hasOneKeyCategory(){
        XmPlayerManager playerManager = getPlayerManager();

        return playerManager.getParams() != null
                && playerManager.getParams().get("category_one_key_id") != null;

    }

    public boolean isInTimeRange() {
        return inTimeRange;
    }

    public boolean hasRemaining() {
        return !isFinished;
    }

    @Override
    public void init(Context context) {
        // One tracker object is cast to both listener types, so PlayerStateTracker must implement
        // both interfaces.
        getPlayerManager().addAdsStatusListener((IXmAdsStatusListener) playerListener);
        getPlayerManager().addPlayerStatusListener((IXmPlayerStatusListener) playerListener);
    }

    @Override
    public void release() {
		// Mirrors init: both registrations are removed, or the tracker would keep receiving
		// callbacks.
		getPlayerManager().removeAdsStatusListener((IXmAdsStatusListener) playerListener);
		getPlayerManager().removePlayerStatusListener((IXmPlayerStatusListener) playerListener);
    }
}
