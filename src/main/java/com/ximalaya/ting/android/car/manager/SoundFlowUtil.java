/*
 * Decides, when the playing card segment's time window may have passed, whether to keep playing,
 * reload the tracks of the current or a newly matching segment, or fall back. Two static copies of
 * customized tab data are kept in memory and mirrored as JSON in CarPrefs, and refreshSoundFlow
 * restores them from prefs when both are null. It reads the playing card, segment and data type
 * from PlayTools params, scans both data sets for the card's segment whose time window contains
 * the server time, then picks a branch by the refresh flag, segment type and pause state. Track
 * loads go through loadTracksByCards with a retry count, and the failure paths end in
 * FallbackCallback.onFailed when a callback is given.
 */
package com.ximalaya.ting.android.car.manager;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.presenter.CustomizedRecommendPresenter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.presenter.RecommendPresenter;
import com.ximalaya.ting.android.car.carbusiness.remote.CardApi;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardModule;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedBeanVO;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;
import java.util.Map;

/**
 * 根据当前卡片时间段刷新或重新获取声音流
 */
public class SoundFlowUtil {

    /**
     * Data whose customizedTab content list is scanned; its result decides the live-segment
     * branch.
     */
    private static IOTCustomizedTabResult tabResult;
    /**
     * Data whose cardGroupTabVO modules are scanned for the non-live branch; also replaced by
     * loadCustomizedCards.
     */
    private static IOTCustomizedTabResult cardResult;

    /**
     * 存储品电card
     */
    public static void saveCardResult(IOTCustomizedTabResult result) {
        // Memory and prefs are written together so refreshSoundFlow can restore the data after a
        // restart.
        cardResult = result;

        CarPrefs.putString("CUSTOM_CARD_RESULT", JsonUtils.toJson(cardResult));
    }

    /**
     * 存储tab
     */
    public static void saveTabResult(IOTCustomizedTabResult result) {
        tabResult = result;

        CarPrefs.putString("CUSTOM_TAB_RESULT", JsonUtils.toJson(tabResult));
    }

    /**
     * tryCount is the number of retries left: with 2 the request can run three times in all; with
     * 0 the first error goes straight to the toast and fallback. On success, playback starts at
     * index 0 of the returned tracks.
     */
    private static void loadTracksByCards(long card_id, long segment_id, long data_type, FallbackCallback fallback, int tryCount) {
        CardApi.loadCardTracks(
                card_id,
                segment_id,
                new ResponseCallback<List<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(final List<IOTTrackFull> list) {
                        PlayTools.playSegmentTracks(AppContext.getContext(), card_id, segment_id, data_type, list, 0);
                    }

                    @Override
                    public void onError(ErrorResponse error) {

                        Log.d("SoundFlowUtil", "getTracksByCustomizedCards" + " onError:" + error.describe() + ",tryCount=" + tryCount);
                        // Example with tryCount 1: the first error retries with 0, and the second
                        // error shows the toast and calls the fallback.
                        if (tryCount < 1) {
                            ToastUtil.showToast("获取声音列表失败，为您播放以下精彩内容");
                            if (null != fallback) {
                                fallback.onFailed();
                            }
                        } else {
                            loadTracksByCards(card_id, segment_id, data_type, fallback, tryCount - 1);
                        }
                    }
                });
    }

    /**
     * Called when no track list can be played; callers may pass null, and each call site checks
     * for it.
     */
    public interface FallbackCallback {
        void onFailed();
    }

    /**
     * refreshCardContent forces a reload of the playing segment's tracks; cardPlayPaused is
     * required before the live-segment branch acts.
     */
    public static void refreshSoundFlow(boolean refreshCardContent,boolean cardPlayPaused, FallbackCallback fallback) {
        Log.i("SoundFlowUtil", "SoundFlowUtil->调用了");

        // Without the stored card segment params the ids parsed below cannot be read.
        if (!PlayTools.hasCardSegmentParams()
        ) {
            if (null != fallback) {
                fallback.onFailed();
            }
            Log.i("SoundFlowUtil", "SoundFlowUtil/handle:args is null ");
            return;
        }

        // Restores only when both are null; if one is already in memory, neither is re-read from
        // prefs.
        if (tabResult == null && cardResult == null) {
            String tabContent = CarPrefs.getString("CUSTOM_TAB_RESULT");
            String cardContent = CarPrefs.getString("CUSTOM_CARD_RESULT");

            // Fallback only when both stored strings are empty; if just one is present, both are
            // still passed to JsonUtils.fromJson.
            if (TextUtils.isEmpty(tabContent) && TextUtils.isEmpty(cardContent)){
                Log.d("SoundFlowUtil", "卡片数据为空");
                if (null != fallback) {
                    fallback.onFailed();
                }
                return;
            }

            tabResult = JsonUtils.fromJson(tabContent, IOTCustomizedTabResult.class);
            cardResult = JsonUtils.fromJson(cardContent, IOTCustomizedTabResult.class);
        }

        // currentSegmentId ends as the id of the last in-window segment seen for the card across
        // both scans, or -1 if none. A flag stays true, meaning a refresh is needed, unless its
        // scan finds the playing segment still in window.
        long currentSegmentId = -1;
        boolean tabFlag = true,cardFlag = true;

        Map<String,String> args = PlayTools.getParams();
        // Long.parseLong throws NumberFormatException on a missing or non-numeric value, and
        // nothing here catches it.
        long segment_id = Long.parseLong(args.get("segment_id"));
        long card_id = Long.parseLong(args.get("card_id"));
        long data_type = Long.parseLong(args.get("data_type"));

        if (null != tabResult && null != tabResult.customizedTab && tabResult.customizedTab.getContentList() != null && !tabResult.customizedTab.getContentList().isEmpty()) {
            tabFlag = true;
            for (IOTCustomizedBeanVO beanVO : tabResult.customizedTab.getContentList()) {
                if (null != beanVO.getIotCardVO() && beanVO.getIotCardVO().getIOTCardSegments() != null && !beanVO.getIotCardVO().getIOTCardSegments().isEmpty()) {
                    if (card_id == beanVO.getIotCardVO().getId()) {
                        for (IOTCardSegent segent : beanVO.getIotCardVO().getIOTCardSegments()) {
                            if (null != segent) {
                                // Server time is read again for every segment, not once per scan.
                                long serverTime = ApiClient.getInstance().getServerTime();
                                // Both window ends are inclusive: with begin 100 and end 200,
                                // server times 100 and 200 both match.
                                if (serverTime >= segent.getDurationBegin() && serverTime <= segent.getDurationEnd()){
                                    currentSegmentId = segent.getId();

                                    // The break leaves only this segment loop; the outer scan over
                                    // content items goes on.
                                    if (segment_id == segent.getId()) {
                                        //如果还能在该卡片找得到，则无需刷新主界面
                                        tabFlag = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Same in-window search as above, but over the cards of each module in cardgrouptab,
        // setting cardFlag.
        if (null != cardResult) {
            if (null != cardResult.cardGroupTabVO && null != cardResult.cardGroupTabVO.cardgrouptab && !cardResult.cardGroupTabVO.cardgrouptab.isEmpty()) {
                cardFlag = true;
                for (IOTCardModule module : cardResult.cardGroupTabVO.cardgrouptab) {
                    if (null != module && module.getCardList() != null && !module.getCardList().isEmpty()) {
                        for (IOTCardVO card : module.getCardList()) {
                            if (card.getIOTCardSegments() != null && !card.getIOTCardSegments().isEmpty()) {
                                if (card_id == card.getId()) {
                                    for (IOTCardSegent segent : card.getIOTCardSegments()) {
                                        if (null != segent) {
                                            long serverTime = ApiClient.getInstance().getServerTime();
                                            if (serverTime >= segent.getDurationBegin() && serverTime <= segent.getDurationEnd()){
                                                currentSegmentId = segent.getId();

                                                if (segment_id == segent.getId()) {
                                                    //如果还能在该卡片找得到，则无需刷新主界面
                                                    cardFlag = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A null or empty module is skipped.
                        continue;
                    }
                }
            }
        }

        // A forced refresh ignores the scan results and reloads the playing segment with two
        // retries.
        if (refreshCardContent) {//直接刷新，重新请求卡片的track list
            Log.d("SoundFlowUtil", "直接刷新，重新请求卡片的track list");
            loadTracksByCards(card_id, segment_id, data_type, fallback, 2);

            return;
        }

        // Live branch: acts only if tabResult did not show the playing segment still in window and
        // playback is paused. Example: with currentSegmentId 42 and card_id 7, segment 42's tracks
        // are loaded; with -1, the tab is requested again.
        if (PlayTools.isLiveSegmentType() && tabFlag && cardPlayPaused) {
            CustomizedRecommendPresenter.postRefreshEvent();

            if (currentSegmentId > 0 && card_id > 0) {
                Log.d("SoundFlowUtil", "当前时间段下，card有播放的segment id，重新获取品电的声音流");
                //播放当前时间段的片段
                loadTracksByCards(card_id, currentSegmentId, data_type, fallback, 2);
            } else {
                Log.d("SoundFlowUtil", "卡片时间点已过期，但是card没有应该播放的segment id，重新获取品电卡片内容并播放");
                loadCustomizedCards(fallback, card_id, data_type);
            }
            return;
        }

        // Non-live branch uses cardFlag from the cardResult scan and retries once; with no
        // in-window segment, playback is stopped and the fallback runs.
        if (!PlayTools.isLiveSegmentType() && cardFlag) {

            RecommendPresenter.postRefreshEvent();

            if (currentSegmentId > 0 && card_id > 0) {
                Log.d("SoundFlowUtil", "当前时间段下，card有播放的segment id，刷新普通声音流内容");
                //播放当前时间段的片段
                loadTracksByCards(card_id, currentSegmentId, data_type, fallback, 1);
            } else {
                Log.d("SoundFlowUtil", "卡片时间点已过期，但是card没有应该播放的segment id，暂时不获取普通声音流内容");
                XmPlayerManager.getInstance(AppContext.getContext()).stop();
                if (null != fallback) {
                    fallback.onFailed();
                }
            }
            return;
        }

        // Reached when the playing segment is still in window, or when it is live but playback is
        // not paused.
        Log.d("SoundFlowUtil", "当前时间段下，segment id没有过期");

    }


    /**
     * Requests the tab named by RecommendPresenter's tabId and tabType, stores it as cardResult in
     * memory and prefs, then resolves the card's current segment through playCardSegment. On
     * error, playback stops and the fallback runs.
     */
    public static void loadCustomizedCards(FallbackCallback fallback, long card_id, long data_type) {
        CardApi.loadCustomizedTab(
                Long.valueOf(RecommendPresenter.tabId),
                Integer.valueOf(RecommendPresenter.tabType),
                new ResponseCallback<IOTCustomizedTabResult>() {
                    @Override
                    public void onSuccess(IOTCustomizedTabResult tabData) {

                        cardResult = tabData;

                        CarPrefs.putString("CUSTOM_CARD_RESULT", JsonUtils.toJson(cardResult));

                        playCardSegment(fallback, card_id, data_type);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        Log.d("SoundFlowUtil", "卡片组" + " getCustomizedCardList" + " onError()");

                        XmPlayerManager.getInstance(AppContext.getContext()).stop();
                        if (null != fallback) {
                            fallback.onFailed();
                        }
                    }
                });
    }

    /**
     * Fetches one card and plays the first segment, in list order, whose window contains the
     * server time, allowing two retries; a null card, no segments or a request error also lead to
     * the fallback.
     */
    public static void playCardSegment(FallbackCallback fallback, long card_id, long data_type) {
        CardApi.loadCardInfo(
                card_id,
                new ResponseCallback<IOTCardVO>() {
                    @Override
                    public void onSuccess(final IOTCardVO iotCardVO) {
                        if (null != iotCardVO && iotCardVO.getIOTCardSegments() != null && !iotCardVO.getIOTCardSegments().isEmpty()) {
                            // -1 marks that no in-window segment was found.
                            long segment_id = -1;
                            long serverTime = ApiClient.getInstance().getServerTime();
                            for (IOTCardSegent segent : iotCardVO.getIOTCardSegments()) {
                                if (null != segent) {
                                    if (serverTime >= segent.getDurationBegin() && serverTime <= segent.getDurationEnd()){
                                        segment_id = segent.getId();
                                        break;
                                    }
                                }
                            }
                            // With no in-window segment, fallback runs instead.
                            if (segment_id == -1) {
                                if (null != fallback) {
                                    fallback.onFailed();
                                }
                                return;
                            }
                            loadTracksByCards(card_id, segment_id, data_type, fallback, 2);
                        } else if (null != fallback) {
                            fallback.onFailed();
                        }

                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (null != fallback) {
                            fallback.onFailed();
                        }
                    }
                });
    }
}
