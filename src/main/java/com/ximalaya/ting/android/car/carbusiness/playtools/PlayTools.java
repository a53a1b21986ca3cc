/*
 * Static helpers around the shared XmPlayerManager, looked up again from the app context on each
 * call: they turn server track, album, radio and live data into player lists, start playback,
 * seek, switch modes and report what is loaded. Several queries read the key-value params stored
 * with the current list, and the playback methods write those params (page and sort keys, a
 * category key, or card, segment and data_type keys). So results from hasAlbumParams,
 * isCurrentSegment and isLiveSegmentType depend on which method started the list. The kind string
 * on the current model picks the branch hasNextPlayable takes. Album, radio and live playback
 * fetch data asynchronously and start the player only inside the success callback.
 */
package com.ximalaya.ting.android.car.carbusiness.playtools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.carbusiness.params.DateUtils;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.remote.LiveApi;
import com.ximalaya.ting.android.car.carbusiness.remote.RadioApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLivePlay;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state of its own, so every result reflects whatever list the player holds at the moment
 * of the call.
 */
public class PlayTools {

    /**
     * 播放单个音频
     */
    public static void playSingleTrack(Context context, Track track) {
        // A null track is ignored; otherwise the player gets a one-item list and starts at
        // position 0.
        if (track == null) return;
        XmPlayerManager.getInstance(context.getApplicationContext()).playList(Collections.singletonList(track), 0);
    }

    /**
     * 播放音频列表中的第 index 个
     */
    public static boolean playTrackList(Context context, List<Track> trackList, int index) {
        // Delegates to playTrackListAt, which resets an out-of-range index to 0 and returns false
        // for a null or empty list.
        return playTrackListAt(context, trackList, index, true);
    }

    public static boolean playIndex(int index) {
        return XmPlayerManager.getInstance(AppContext.getContext()).play(index);
    }

    public static PlayMode getPlayMode() {
        return XmPlayerManager.getInstance(AppContext.getContext()).getPlayMode();
    }

    public static void setPlayMode(PlayMode model) {
        XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(model);
    }

    public static List<Track> getPlayList() {
        return XmPlayerManager.getInstance(AppContext.getContext()).getPlayList();
    }

    public static int getCurrentIndex() {
        return XmPlayerManager.getInstance(AppContext.getContext()).getCurrentIndex();
    }

    public static boolean hasNextPlayable() {
        XmPlayerManager player = XmPlayerManager.getInstance(AppContext.getContext());
        // Every branch below starts from the player's own answer, so when it reports no next sound
        // no kind-specific check can turn the result to true.
        if (!player.hasNextSound()) {
            return false;
        }
        // Worked cases: a track in any mode other than list loop returns the player's answer; list
        // loop with one track returns false; a schedule or radio at its last index, or whose next
        // item has status 2 or an unparsable time range, returns false; any other kind, such as
        // live_flv, returns false.
        if (isTrackKind()) {
            // 非列表循环模式时直接取播放器的判断结果
            if (player.getPlayMode() != PlayMode.PLAY_MODEL_LIST_LOOP) {
                return player.hasNextSound();
            }

            // 列表循环且只有一则的情况：false
            if (player.getPlayListSize() <= 1) {
                return false;
            }
        } else if (isScheduleOrRadio()) {
            int curIndex = player.getCurrentIndex();
            int trackCount = player.getPlayListSize();

            // 检查边界情况
            if (curIndex < 0 || curIndex >= trackCount - 1) {
                return false;
            }

            // The bounds check above keeps curIndex + 1 inside the list, so this get cannot go
            // past the end.
            Track next = (Track) player.getPlayList().get(curIndex + 1);

            try {
                // The next item's times are joined as "start-end" for the status check. A status
                // of 2 (still to come), or an IllegalArgumentException (which includes
                // NumberFormatException), means there is no next item.
                int status = com.ximalaya.ting.android.opensdk.util.TimeRangeParser.getTimeRangeState(next.getStartTime() + "-" + next.getEndTime());
                if (status == 2) {
                    return false;
                }
            } catch (IllegalArgumentException e) {
                return false;
            }
        } else {
            return false;
        }
        // Reached only for a track list in list-loop mode with at least two items, or for a
        // schedule or radio whose next item passed the time check.
        return true;
    }

    /**
     * 判断是否是专辑页，根据参数来判断
     */
    public static boolean hasAlbumParams() {
        Map<String, String> params = getParams();
        if (params == null) {
            return false;
        }

        Set<String> set = params.keySet();

        // All three keys must be present, but their values are not checked, so an empty sort value
        // still passes.
        return set.contains("page") && set.contains("album_id") && set.contains("sort");
    }

    public static boolean isLiveSegmentType() {
        if (!hasCardSegmentParams()) {
            return false;
        }
        // Only lists started with card_id and segment_id reach this check; playSegmentTracks
        // writes data_type as String.valueOf(dataType), so a dataType of 5 gives the "5" matched
        // here.
        String type = getParams().get("data_type");
        return TextUtils.equals(type, "5");
    }

    public static boolean isLiveFlv() {
        final PlayableModel model = PlayerModule.getInstance().getCurrentModel();
        if (model == null) {
            return false;
        }
        // The kind comes from PlayerModule's current model, and live_flv is the kind playLiveFlv
        // gives each track it builds.
        return "live_flv".equals(model.getKind());
    }

    public static boolean hasCardSegmentParams() {
        final Map<String, String> params = getParams();
        if (params == null) {
            return false;
        }

        // playSegmentTracks writes both keys together; only their presence is tested here, while
        // isCurrentSegment compares the values.
        return params.containsKey("card_id") && params.containsKey("segment_id");
    }


    public static boolean isPlaying() {
        return XmPlayerManager.getInstance(AppContext.getContext()).isPlaying();
    }

    /**
     * 当前正在播放/准备的是直播或者电台
     *
     * @return 播放的直播/电台
     */
    public static boolean isScheduleOrRadio() {
        final PlayableModel model = PlayerModule.getInstance().getCurrentModel();
        if (model == null) {
            return false;
        }

        return "schedule".equals(model.getKind()) || "radio".equals(model.getKind());
    }

    public static boolean isTrackKind() {
        final PlayableModel model = PlayerModule.getInstance().getCurrentModel();
        if (model == null) {
            return false;
        }

        // Free and paid tracks count the same, and both hasNextPlayable and isTrackPlaying rely on
        // this grouping.
        return "track".equals(model.getKind()) || "paid_track".equals(model.getKind());
    }

    /**
     * 当前正在播放音频
     */
    public static boolean isTrackPlaying() {
        // The kind is checked first, so a playing radio, schedule or live stream returns false.
        return isTrackKind() && XmPlayerManager.getInstance(AppContext.getContext()).isPlaying();
    }

    public static boolean pause() {
        return XmPlayerManager.getInstance(AppContext.getContext()).pause();
    }

    public static boolean play() {
        return XmPlayerManager.getInstance(AppContext.getContext()).play();
    }

    public static boolean fastForward() {
        int position = XmPlayerManager.getInstance(AppContext.getContext()).getPlayCurrPosition();
        // Moves 15000 ms ahead, e.g. 40000 ms becomes 55000 ms; no upper bound is applied here.
        return seekTo(position + 15 * 1000);
    }

    public static boolean playNext() {
        return XmPlayerManager.getInstance(AppContext.getContext()).playNext();
    }

    public static boolean playPre() {
        return XmPlayerManager.getInstance(AppContext.getContext()).playPre();
    }

    /**
     * Stops playback, as the app exits.
     */
    public static void release() {
        XmPlayerManager.getInstance(AppContext.getContext()).stop();
    }

    public static boolean rewind() {
        int position = XmPlayerManager.getInstance(AppContext.getContext()).getPlayCurrPosition();
        // Moves 15000 ms back and clamps at zero, e.g. 9000 ms gives -6000 and is sent as 0.
        position = position - 15 * 1000;
        if (position < 0) {
            position = 0;
        }

        return seekTo(position);
    }

    /**
     * 根据专辑ID播放专辑
     *
     * @param albumId 专辑ID
     */
    public static void playAlbum(long albumId) {
        // On success only the first item of the page is played through playAlbumTracks; an empty
        // page or an error plays nothing and shows no message.
        AlbumApi.fetchAlbumPayPage(albumId, new ResponseCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotAlbumPayIOTPage) {
                if (ObjectUtils.isNotEmpty(iotAlbumPayIOTPage)) {
                    if (ObjectUtils.isNotEmpty(iotAlbumPayIOTPage.getItems())) {
                        IOTAlbumPay curr = iotAlbumPayIOTPage.getItems().get(0);
                        playAlbumTracks(curr);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {

            }
        });
    }

    public static void playTrackPage(Context context, IOTPage<IOTTrackFull> data, int trackIndex) {
        // An empty page stops here, so nothing is played and nothing is reported.
        if (ObjectUtils.isEmpty(data)) {
            return;
        }
        List<Track> tracks = new ArrayList<>();
        for (IOTTrackFull iotTrackFull : data.getItems()) {
            tracks.add(iotTrackFull.asTrack());
        }
        // The params are copied into a new map, so bumping the page below does not change the map
        // held by data.
        Map<String, String> params = new HashMap<>(data.getParams());
        try {
            // The stored page goes up by one, e.g. "3" is saved as "4", so the list's params name
            // the page after the one being played; a missing or empty page is left as is, and a
            // non-numeric one is logged and kept unchanged.
            String pageStr = params.get("page");
            if (!TextUtils.isEmpty(pageStr)) {
                int page = Integer.valueOf(pageStr);
                params.put("page", "" + (page + 1));
            }
        } catch (Throwable e) {
            Log.e("PlayTools.playIotTrack", e.toString());
        }
        CommonTrackList<Track> trackList = new CommonTrackList<>();
        trackList.setParams(params);
        trackList.setTracks(tracks);
        // Uses the passed context directly, unlike playTrackListAt, and trackIndex is not
        // range-checked here.
        XmPlayerManager.getInstance(context).playList(trackList, trackIndex);
    }

    public static boolean seekTo(int pos) {
        Log.v("YuCollectMMM", "pos:" + pos);
        return XmPlayerManager.getInstance(AppContext.getContext()).seekTo(pos);
    }

    /**
     * 获得当前播放列表的参数
     */
    public static Map<String, String> getParams() {
        // Callers in this class treat a null result as having no params and return false.
        return XmPlayerManager.getInstance(AppContext.getContext()).getParams();
    }

    /**
     * 播放音频列表，并在参数中记录分类 id
     */
    public static void playCategoryTracks(
            Context context,
            int categoryId,
            List<IOTTrackFull> tracks,
            int index
    ) {
        // A null or empty list returns without touching the player.
        if (ObjectUtils.isEmpty(tracks)) {
            return;
        }
        // A fresh IOTPage holds the tracks, and its params map gets the category id under
        // category_one_key_id, e.g. 12 is stored as "12".
        IOTPage<IOTTrackFull> data = new IOTPage<>();
        data.setItems(tracks);
        List<Track> newTrackList = new ArrayList<>();
        for (IOTTrackFull iotTrackFull : data.getItems()) {
            newTrackList.add(iotTrackFull.asTrack());
        }
        CommonTrackList<Track> trackList = new CommonTrackList<>();
        Map<String, String> params = data.getParams();
        params.put("category_one_key_id", String.valueOf(categoryId));
        trackList.setParams(params);
        trackList.setTracks(newTrackList);
        XmPlayerManager.getInstance(context).playList(trackList, index);
    }

    public static void playSegmentTracks(
            Context context, long cardId, long segmentId, long dataType,
            List<IOTTrackFull> tracks,
            int index
    ) {
        if (ObjectUtils.isEmpty(tracks)) {
            return;
        }

        List<Track> newTrackList = new ArrayList<>();
        for (IOTTrackFull iotTrackFull : tracks) {
            // Empty entries are skipped, so index refers to the filtered list and can point at a
            // different track than the same position in tracks.
            if (!ObjectUtils.isEmpty(iotTrackFull))
                newTrackList.add(iotTrackFull.asTrack());
        }
        CommonTrackList<Track> trackList = new CommonTrackList<>();
        // A new map holds only the three segment keys that isCurrentSegment and isLiveSegmentType
        // later compare against; earlier params are not carried over.
        Map<String, String> params = new HashMap<>();
        params.put("card_id", String.valueOf(cardId));
        params.put("segment_id", String.valueOf(segmentId));
        params.put("data_type", String.valueOf(dataType));
        trackList.setParams(params);
        trackList.setTracks(newTrackList);
        XmPlayerManager.getInstance(context).playList(trackList, index);
    }

    /**
     * tracks must not be null, as it is iterated before any check; empty entries are dropped and
     * an index past the filtered list falls back to 0.
     */
    public static boolean playFullTracks(Context context, List<IOTTrackFull> tracks, int index) {
        List<Track> newTrackList = new ArrayList<>();
        for (IOTTrackFull iotTrackFull : tracks) {
            if (!ObjectUtils.isEmpty(iotTrackFull))
                newTrackList.add(iotTrackFull.asTrack());
        }
        return playTrackListAt(context, newTrackList, index, true);
    }

    public static boolean playTrackListAt(
            Context context,
            List<Track> newTrackList,
            int index,
            boolean reSyncData
    ) {
        if (newTrackList != null && !newTrackList.isEmpty()) {
            // Example: index 7 in a 5-item list starts at the first track; the method returns true
            // once playback is requested and false for a null or empty list.
            if (index < 0 || index > newTrackList.size() - 1) {
                index = 0;
            }

            XmPlayerManager.getInstance(context.getApplicationContext()).playList(newTrackList, index);
            return true;
        }
        return false;
    }

    /**
     * 播放电台
     */
    public static void playRadio(
            final Context context,
            IOTRadio radio,
            final ResponseCallback<String> resultCallback
    ) {
        // When context or radio is null or the radio id is 0, nothing is loaded and resultCallback
        // is never called.
        if (context != null && radio != null && radio.getId() != 0) {
            // Schedules are requested for today's weekday, taken from the second element of
            // DateUtils.getTodayWeekday().
            RadioApi.loadRadioSchedules(
                    radio.getId(),
                    DateUtils.getTodayWeekday().second,
                    new ResponseCallback<List<IOTSchedule>>() {
                        @Override
                        public void onSuccess(List<IOTSchedule> iotSchedules) {
                            // With no schedules the radio plays as a plain radio; otherwise the
                            // radio is attached to the schedules and they play as a schedule list
                            // with index -1, and the callback receives "1" in both cases.
                            if (ObjectUtils.isEmpty(iotSchedules)) {
                                XmPlayerManager.getInstance(context).playRadio(radio.asRadio());
                                if (ObjectUtils.isNotEmpty(resultCallback)) {
                                    resultCallback.onSuccess("1");
                                }
                            } else {
                                // In this branch the callback is told of success before
                                // playSchedule is called, the reverse of the branch above.
                                if (ObjectUtils.isNotEmpty(resultCallback)) {
                                    resultCallback.onSuccess("1");
                                }
                                XmPlayerManager.getInstance(context).playSchedule(IotDataUtils.attachRadioToSchedules(iotSchedules, radio), -1);
                            }
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            // A failed load shows a network error toast and passes the error to
                            // the callback if one was given.
                            ToastUtil.showToast("网络异常，请稍后重试");
                            if (ObjectUtils.isNotEmpty(resultCallback)) {
                                resultCallback.onError(errorResponse);
                            }
                        }
                    });
        }
    }

    /**
     * Same loading and radio-or-schedule choice as playRadio, but with no result callback, so a
     * failure only shows the toast.
     */
    public static void playRadioSchedule(Context context, IOTRadio radio) {
        if (context != null && radio != null && radio.getId() != 0) {
            RadioApi.loadRadioSchedules(
                    radio.getId(),
                    DateUtils.getTodayWeekday().second,
                    new ResponseCallback<List<IOTSchedule>>() {
                        @Override
                        public void onSuccess(List<IOTSchedule> iotSchedules) {
                            if (ObjectUtils.isEmpty(iotSchedules)) {
                                XmPlayerManager.getInstance(context).playRadio(radio.asRadio());
                            } else {
                                XmPlayerManager.getInstance(context).playSchedule(IotDataUtils.attachRadioToSchedules(iotSchedules, radio), -1);
                            }
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            ToastUtil.showToast("网络异常，请稍后重试");
                        }
                    });
        }
    }

    public static void playCommonTrackList(
            Context context,
            CommonTrackList<Track> newTrackList,
            int index
    ) {
        // Plays the list as given, keeping whatever params it carries, with no null or index
        // check.
        XmPlayerManager.getInstance(context).playList(newTrackList, index);
    }


    public static void playAlbumTracks(IOTAlbumFull album) {

        // Plays the returned page from its first track; playTrackPage then stores a page one past
        // the page played, and an error plays nothing.
        AlbumTrackApi.getAlbumTracksSimple(
                album.getId(),
                0,
                true,
                new ResponseCallback<IOTPage<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> response) {
                        playTrackPage(AppContext.getContext(), response, 0);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                    }
                });
    }

    /**
     * 按照传入的 params 切换专辑页顺序
     *
     * @param params 切换排序页码需要的参数
     */
    public static void reversePageOrder(Map<String, String> params) {
        int oldIndex = XmPlayerManager.getInstance(AppContext.getContext()).getCurrentIndex();
        CommonTrackList<Track> trackList = XmPlayerManager.getInstance(AppContext.getContext()).getCommonTrackList();
        // Returns unchanged when no list is loaded, the list has no tracks, or the current index
        // is negative.
        if (!ObjectUtils.isNotEmpty(trackList) || !ObjectUtils.isNotEmpty(trackList.getTracks()) || oldIndex < 0) {
            return;
        }

        int maxIndex = trackList.getTracks().size();
        // Page keys are written into the list's own params map, which goes back to the player with
        // the reversed list below.
        Map<String, String> oldParamsMap = trackList.getParams();

        if (ObjectUtils.isNotEmpty(oldParamsMap) && ObjectUtils.isNotEmpty(params)) {
            if (hasAlbumParams()) {
                oldParamsMap.putAll(params);
                // hasAlbumParams checks the player's current params, not oldParamsMap; page,
                // total_page and pre_page must be numeric strings, since Integer.valueOf otherwise
                // throws NumberFormatException to the caller.
                int page = Integer.valueOf(oldParamsMap.get("page"));
                int total_page = Integer.valueOf(oldParamsMap.get("total_page"));
                int pre_page = Integer.valueOf(oldParamsMap.get("pre_page"));

                // 升序切降序，本身就是逆序，例如正序，则要播放最后一页，反之则是第一页
                int newPage = total_page + 1 - page;
                // String.valueOf turns a missing sort into "null", so isAsc becomes false instead
                // of throwing.
                String sortStr = String.valueOf(params.get("sort"));
                boolean isAsc = sortStr.equals("asc");
                // Example: with total_page 5 and page 2, newPage is 4 and pre_page becomes 3;
                // local_is_asc is "true" only when sort is exactly "asc".
                oldParamsMap.put("page", String.valueOf(newPage));
                oldParamsMap.put("pre_page", String.valueOf(newPage - 1));
                oldParamsMap.put("local_is_asc", String.valueOf(isAsc));
            }
        }
        // 翻转列表
        Collections.reverse(trackList.getTracks());
        // The list is reversed even when the album keys were not updated; reversing moves position
        // i to size - 1 - i, so with 10 tracks and old index 2 the same track is selected at index
        // 7.
        XmPlayerManager.getInstance(AppContext.getContext()).setPlayList(trackList, (maxIndex - 1) - oldIndex);
    }

    public static boolean isCurrentSegment(long cardId, long segmentId, long dataType) {
        final Map<String, String> param = getParams();
        if (param == null) {
            return false;
        }
        // Each id is compared as its decimal string, e.g. cardId 12 matches only "12"; a missing
        // key gives false, and all three must match.
        if (!String.valueOf(cardId).equals(param.get("card_id"))) {
            return false;
        }

        if (!String.valueOf(segmentId).equals(param.get("segment_id"))) {
            return false;
        }

        if (!String.valueOf(dataType).equals(param.get("data_type"))) {
            return false;
        }

        return true;
    }

    public static boolean isCurrentDataId(long dataId) {

        // Compares against the data id of the player's current track; when there is no current
        // track the result is false.
        final PlayableModel currModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrTrack();
        if (currModel != null) {
            if (currModel.getDataId() == dataId) {
                return true;
            }
        }


        return false;
    }

    public static void playLiveFlv(
            String title, String subtitle, long roomId, long liveId,
            long userId,
            String cover
    ) {
        LiveApi.fetchLivePlay(
                roomId, liveId,
                new ResponseCallback<IOTLivePlay>() {
                    @Override
                    public void onSuccess(IOTLivePlay iotLivePlay) {
                        // A null response plays nothing.
                        if (iotLivePlay == null) {
                            return;
                        }

                        List<String> flyUrls = iotLivePlay.getFly_urls();
                        if (flyUrls == null) {
                            // With no URL list, a one-element list holding null is used, so
                            // exactly one track is still built and played.
                            flyUrls = new ArrayList<>(Collections.nCopies(1, null));
                        }

                        List<Track> tracks = new ArrayList<>();
                        // One track per URL, all sharing the title, subtitle, room id and cover
                        // and all marked with the live_flv kind that isLiveFlv checks.
                        for (String flyUrl : flyUrls) {
                            Track track = new Track();
                            track.setTrackTitle(title);
                            track.setTrackTags(subtitle);
                            // Only tracks with a real URL carry liveId as their data id, so
                            // isCurrentDataId(liveId) does not match the placeholder track.
                            if (flyUrl != null) {
                                track.setDataId(liveId);
                            }

                            track.setPlayUrl32(flyUrl);
                            track.setLiveRoomId(roomId);
                            track.setKind("live_flv");
                            track.setCoverUrlSmall(cover);
                            // Every URL, including the null placeholder, is stored in turn, so the
                            // last one stays as the live queue's play URL.
                            LivePlayQueue.getInstance().setPlayUrl(flyUrl);
                            tracks.add(track);
                        }

                        // The live and user ids are stored on the live queue and the collect
                        // module before playback starts.
                        LivePlayQueue.getInstance().setIds(liveId, userId);

                        LiveCollectModule.getInstance().setUserId(userId);

                        // Starts at the first track; if the response held an empty URL list, no
                        // track is built and playTrackList returns false without playing.
                        playTrackList(AppContext.getContext(), tracks, 0);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {

                    }
                }
        );
    }
}
