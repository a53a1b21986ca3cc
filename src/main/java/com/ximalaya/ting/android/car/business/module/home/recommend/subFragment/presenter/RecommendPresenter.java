/*
 * Fetches the customized card tab for the recommend screen and caches the result through
 * SoundFlowUtil. It filters the cards by module style, routing, time window and id into typed
 * items for the view. Taps are handled here too. An album tap pauses or resumes when the current
 * track belongs to that album; otherwise it checks the play record and either resumes from it or
 * starts the album. A live tap toggles the same live stream or fetches the room. A segment tap
 * toggles the current segment or loads its track list. A player status listener refreshes the play
 * state, and a RefreshEvent posted on the event bus reloads the cards between onCreate and
 * onDestroy.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.model.RecommendMultiItem;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.TrackListPresenter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.TrackModel;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.model.TrackModelImpl;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerStatusListener;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.remote.LiveApi;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.SoundFlowUtil;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardModule;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐界面数据管理类
 */
public class RecommendPresenter extends TrackListPresenter {
    private static final String TAG = "b";
    /**
     * tabId and tabType are static, so every instance shares them, and restoreState on any
     * instance changes them for all.
     */
    public static long tabId = 1L;
    public static int tabType = 4;

    /**
     * 有效的样式
     */
    public static final List<String> validStyles = Arrays.asList("1", "2-3-3", "4-3-3", "4-4", "3-3-3-3", "3-3-2", "3-3-4", "2-2", "4");

    /**
     * A segment whose router type is outside 1 to 4 counts as not routable in buildRecommendItems.
     */
    private static final List<Integer> routerTypes = Arrays.asList(1, 2, 3, 4);

    public RecommendPresenter() {
        // Field initializers run before the constructor body, so playListener is already set when
        // it is registered here.
        lifecycleComponents.add(playListener);
    }

    /**
     * 播放内容变化时刷新界面
     */
    private PlayerStatusListener playListener = new PlayerStatusListener() {
        @Override
        public void onStateChanged(PlayableModel oldModel, PlayableModel newModel) {
            // This runs on every change of the playing model, so the view can redraw its play and
            // pause marks.
            getView().refreshPlayState();
        }
    };

    /**
     * 加载定制卡片数据
     */
    private void loadCustomizedCardList() {
        getModel().loadCustomizedTab(tabId, tabType, new ResponseCallback<IOTCustomizedTabResult>() {
            @Override
            public void onSuccess(IOTCustomizedTabResult customizedTabResult) {
                //保存定制卡片数据
                SoundFlowUtil.saveCardResult(customizedTabResult);
                // saveCardResult has already run above this check, so the cache is updated even
                // when no view is attached or the result is empty.
                if (ObjectUtils.isNotEmpty(customizedTabResult) && ObjectUtils.isNotEmpty(getView())) {
                    Log.d(TAG, "getCustomizedCardList onSuccess 111");
                    getView().showNormalContent();
                    // Items are built only when both the card group and its list are present;
                    // otherwise the normal content stays as it was.
                    if (customizedTabResult.cardGroupTabVO != null  &&  customizedTabResult.cardGroupTabVO.cardgrouptab != null) {
                        //显示定制卡片内容
                        getView().showRecommendItems(buildRecommendItems(customizedTabResult.cardGroupTabVO.cardgrouptab));
                    }
                } else {
                    Log.d(TAG, "getCustomizedCardList onSuccess 222");
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (errorResponse != null) {
                    Log.d(TAG, "getCustomizedCardList onError->" + errorResponse.getError());
                }
                if (ObjectUtils.isNotEmpty(getView())) {
                    Log.d(TAG, "getCustomizedCardList onError 111");
                    getView().showNetError();
                } else {
                    Log.d(TAG, "getCustomizedCardList onError 222");
                }
            }
        });
    }

    public static void postRefreshEvent() {
        // Only presenters registered between onCreate and onDestroy receive this event, and each
        // one reloads its cards.
        EventBusHelper.post(new RefreshEvent());
    }

    @Override
    public void selectTrack(String url) {
        // The url must be non-empty and must carry an albumId query parameter, or a toast is shown
        // and nothing plays.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("错误！无有效专辑信息");
            return;
        }
        //获取url里面的专辑id
        String albumIdStr = Uri.parse(url).getQueryParameter("albumId");

        if (TextUtils.isEmpty(albumIdStr)) {
            ToastUtil.showToast("错误！缺少专辑id");
            return;
        }
        long albumId = Long.parseLong(albumIdStr);
        // List play mode is set before either branch, so it applies even when the tap only pauses
        // or resumes.
        PlayTools.setPlayMode(PlayMode.PLAY_MODEL_LIST);
        com.ximalaya.ting.android.opensdk.model.PlayableModel currentModel = PlayerModule.getInstance().getCurrentModel();
        boolean isSameTrack = false;
        //如果当前Model是Track，则判断该Track是否属于该专辑的，是的话开始播放或暂停
        if (currentModel instanceof com.ximalaya.ting.android.opensdk.model.track.Track) {
            com.ximalaya.ting.android.opensdk.model.track.Track currentTrack = (com.ximalaya.ting.android.opensdk.model.track.Track) currentModel;
            // Example: the current track belongs to album 42, the url has albumId=42 and playback
            // is running, so the tap pauses. Any other album, or a current model that is not a
            // Track, goes to checkPlayRecord.
            if (currentTrack.getAlbum() != null && currentTrack.getAlbum().getAlbumId() == albumId) {
                //同一专辑，根据播放状态进行处理
                if (!PlayerModule.getInstance().isPlaying()) {
                    PlayTools.play();
                } else {
                    PlayTools.pause();
                }
                isSameTrack = true;
            }
        }
        if (!isSameTrack) {
            //检查播放记录
            checkPlayRecord(albumId);
        }
    }

    @Override
    public void selectAlbum(String url) {
        // Despite its name, this handler reads a liveId from the url and opens a live room.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("错误！无有效直播链接");
            return;
        }
        //获取url里面的直播间id
        String liveIdStr = Uri.parse(url).getQueryParameter("liveId");
        if (TextUtils.isEmpty(liveIdStr)) {
            ToastUtil.showToast("错误！缺少直播Id");
            return;
        }
        long liveId = Long.parseLong(liveIdStr);
        //添加播放判断
        if (LivePlayQueue.getInstance().getTrackId() == liveId && PlayTools.isLiveFlv()) {
            // A toggle happens only when the live queue already holds this liveId and the current
            // playback is a live FLV stream. When paused, the room is fetched again instead of
            // being resumed.
            if (!PlayerModule.getInstance().isPlaying()) {
                openLiveRoom(liveId);
            } else {
                PlayTools.pause();
            }
        } else {
            openLiveRoom(liveId);
        }
    }

    @Override
    public void initData() {
        getView().showLoading();
        clearSavedState();
    }

    @Override
    public void clearSavedState() {
        //重新请求定制卡片列表
        loadCustomizedCardList();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy keeps RefreshEvent from reaching
        // destroyed presenters.
        EventBusHelper.registerIfNeeded(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregisterIfNeeded(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        clearSavedState();
    }

    @Override
    public TrackModel createModel() {
        return new TrackModelImpl();
    }

    /**
     * 打开直播页面
     */
    public void openLiveRoom(long liveId) {
        if (ObjectUtils.isNotEmpty(getView())) {
            getView().showProgressDialog("正在获取直播间详情");
        }
        // Both callbacks close the progress dialog before doing anything else, so it never stays
        // open after the fetch.
        LiveApi.fetchLive(liveId, new ResponseCallback<IOTLive>() {
            @Override
            public void onSuccess(IOTLive iotLive) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                if (iotLive == null) {
                    ToastUtil.showToast("抱歉无法获取直播id");
                    return;
                }
                // Only status 1 and status 5 stop playback with a message; every other status
                // starts the FLV stream with the room's details.
                switch (iotLive.getStatus()) {
                    case 1://直播结束
                        ToastUtil.showToast("直播已结束");
                        break;
                    case 5://直播未开始
                        ToastUtil.showToast("直播暂未开始，敬请期待");
                        break;
                    default://直播默认
                        LiveTrackHelper.playLiveFlv(iotLive.getName(), iotLive.getNickName(), iotLive.getRoomId(), iotLive.getLiveId(), iotLive.getUid(), iotLive.getCoverLarge());
                        break;
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // This toast is shown even when no view is attached.
                ToastUtil.showToast("网络错误，无法获取直播id");
            }
        });
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (ObjectUtils.isNotEmpty(savedInstanceState)) {
            tabId = savedInstanceState.getLong("tab_id");
            tabType = savedInstanceState.getInt("tab_type");
        }
    }

    /**
     * This empty marker type is private, so postRefreshEvent is the only way to create one.
     */
    private static class RefreshEvent {

    }

    /**
     * 构造推荐item
     */
    private List<RecommendMultiItem> buildRecommendItems(List<IOTCardModule> cardModules) {
        //首先获取有效的cardVOs
        List<IOTCardVO> cardVOs = extractCardVOs(cardModules);
        // Cards come from extractCardVOs, so only modules with a listed style reach this point.
        List<RecommendMultiItem> items = new ArrayList<>();
        // usedIds keeps the first card seen for each id and drops any later card with the same id.
        List<Long> usedIds = new ArrayList<>();
        // Segment windows are compared with the server clock, not the device clock.
        long serverTime = ApiClient.getInstance().getServerTime();
        boolean hasWrongType = false;
        for (IOTCardVO cardVO : cardVOs) {
            //判断是否能进行跳转
            List<IOTCardSegent> cardSegents = cardVO.getIOTCardSegments();
            // A card is rejected unless some segment clears it, so a card with no segments is
            // always skipped.
            boolean isRouterError = true;
            for (int position = 0; position < cardSegents.size(); position++) {
                IOTCardSegent item = cardSegents.get(position);
                // For a segment with an unknown router type, the position is pushed to the end so
                // the loop stops after this segment. The time and style test below still runs for
                // it, so a bad segment that is currently active still accepts the card. For styles
                // 2 and 3, the loop always stops at the first segment, so only that segment's
                // router type can set hasWrongType.
                if (!routerTypes.contains(item.getRouterType())) {
                    isRouterError = true;
                    if (cardVO.getCardStyle() == 2 ||
                            cardVO.getCardStyle() == 3) {
                        hasWrongType = true;
                    }
                    //结束循环，但仍判断当前分段的时间与样式
                    position = cardSegents.size();
                }
                // Both bounds are strict. Example: a style-1 card whose only segment is router
                // type 2 and runs from 100 to 200 is accepted at server time 150 and rejected at
                // 200.
                if ((item.getDurationBegin() < serverTime && item.getDurationEnd() > serverTime)
                        || cardVO.getCardStyle() == 2
                        || cardVO.getCardStyle() == 3) {
                    isRouterError = false;
                    break;
                }
            }
            if (!isRouterError) {
                //如果id没重复则加入到items中
                if (!usedIds.contains(cardVO.getId())) {
                    usedIds.add(cardVO.getId());
                    // Styles 1, 3 and 4 map to the same item type, and any other style, including
                    // 2, becomes type 2.
                    if (cardVO.getCardStyle() == 1) {
                        items.add(new RecommendMultiItem(1, cardVO));
                    } else if (cardVO.getCardStyle() == 4) {
                        items.add(new RecommendMultiItem(4, cardVO));
                    } else if (cardVO.getCardStyle() == 3) {
                        items.add(new RecommendMultiItem(3, cardVO));
                    } else {
                        items.add(new RecommendMultiItem(2, cardVO));
                    }
                }
            }
        }

        //存在无法跳转的2、3样式卡片时，移除所有类型为2、3的item
        if (hasWrongType) {
            // Example: cards of styles 1, 2 and 3 where the style-3 card's first segment has
            // router type 9 leave only the style-1 item. Any other style was mapped to type 2, so
            // those cards are removed as well.
            List<RecommendMultiItem> removeItemList = new ArrayList<>();
            for (RecommendMultiItem cardVO : items) {
                if (cardVO.getItemType() == 3 ||
                        cardVO.getItemType() == 2) {
                    removeItemList.add(cardVO);
                }
            }
            items.removeAll(removeItemList);
        }
        return items;
    }

    /**
     * 播放“一键听”播放列表
     */
    public void playOneKeyList(long coverId, long showId, long positionId) {
        // The dialog is closed in both callbacks when a view is attached.
        if (ObjectUtils.isNotEmpty(getView())) {
            getView().showProgressDialog("正在获取一键听声音列表");
        }
        DataCallback<List<IOTTrackFull>> callbackWarp = new DataCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> iotTracks) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // A null or empty track list stops here with a toast, so playSegmentTracks only
                // gets at least one track and starts from index 0.
                if (ObjectUtils.isEmpty(iotTracks) || iotTracks.size() == 0) {
                    ToastUtil.showToast("获取一键听声音为空");
                    return;
                }
                //一键听通播
                PlayTools.playSegmentTracks(context, coverId, showId, positionId, iotTracks, 0);
            }

            @Override
            public void onError(ErrorResponse err) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // While connected, a failure is reported as a removed column; without a
                // connection, the generic network tip is shown.
                if (NetworkUtils.isConnected()) {
                    ToastUtil.showToast("该栏目已下架，请稍后再试");
                } else {
                    ToastUtil.showToast(R.string.network_error_tip);
                }
            }
        };
        callbackWarp.bind(this);
        getModel().loadTrackList(coverId, showId, callbackWarp.toResponseCallback());
    }

    /**
     * 检查播放记录看是否需要续播
     */
    public void checkPlayRecord(final long albumId) {
        if (ObjectUtils.isNotEmpty(getView())) {
            getView().showProgressDialog("请稍后...");
        }
        DataCallback<IOTSinglePlayRecord> callbackWarp = new DataCallback<IOTSinglePlayRecord>() {

            @Override
            public void onSuccess(IOTSinglePlayRecord iotSinglePlayRecord) {
                // With no view attached, the response is dropped and nothing plays.
                if (getView() == null) {
                    return;
                }
                // With no record, or a record flagged as not existing, the album starts from its
                // beginning. An existing record leaves the dialog open until fetchPlayableUrl's
                // callback closes it.
                if (iotSinglePlayRecord == null || !iotSinglePlayRecord.getExist()) {
                    //如果没有播放记录
                    getView().hideProgressDialog();
                    playAlbumById(albumId);
                    return;
                }
                fetchPlayableUrl(iotSinglePlayRecord.getTrackPlayRecord().getTrackId(), albumId);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                // A failed record lookup falls back to playing the album from the start, the same
                // as having no record.
                playAlbumById(albumId);
            }
        };
        callbackWarp.bind(this);
        getModel().loadPlayRecord(albumId, callbackWarp.toResponseCallback());
    }

    /**
     * 通过专辑id播放
     */
    private void playAlbumById(long albumId) {
        // Only the id is set on the album object passed to playAlbumTracks.
        IOTAlbumFull album = new IOTAlbumFull();
        album.setId(albumId);
        PlayTools.playAlbumTracks(album);
    }

    @Override
    public void loadTrackPage(int position, long coverId, long showId, long orderId) {
        PlayTools.setPlayMode(PlayMode.PLAY_MODEL_LIST);
        // A segment is matched by coverId, showId and orderId together; on a match the tap only
        // toggles, otherwise orderId becomes the positionId of a fresh one-key list.
        boolean isSameTrack = PlayTools.isCurrentSegment(coverId, showId, orderId);
        if (isSameTrack) {
            //只进行播放或者暂停
            if (PlayerModule.getInstance().isPlaying()) {
                Log.v(TAG, "goto pause");
                PlayTools.pause();
            } else {
                PlayTools.play();
                Log.v(TAG, "goto play");
            }
        } else {
            Log.v(TAG, "loadNew:" + PlayerModule.getInstance().isPlaying());
            playOneKeyList(coverId, showId, orderId);
        }
    }

    /**
     * 按播放记录请求续播声音
     */
    private void fetchPlayableUrl(final long trackId, final long albumId) {
        // Neither callback starts playback; each only closes the dialog that checkPlayRecord
        // opened, and only when a view is attached.
        DataCallback<String> callbackWarp = new DataCallback<String>() {

            @Override
            public void onSuccess(final String urlData) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
            }

        };
        callbackWarp.bind(this);
        getModel().playTrack(trackId, albumId, callbackWarp.toResponseCallback());
    }

    /**
     * 抽取有效样式模块中的卡片
     */
    public List<IOTCardVO> extractCardVOs(List<IOTCardModule> cardModules) {
        // Style strings must match an entry exactly; for example, "2-3-3" is kept and "2-3" is
        // dropped. Module order is preserved, and a card found in two modules is added twice and
        // only removed later by id.
        List<IOTCardVO> cardVOs = new ArrayList<>();
        for (IOTCardModule module : cardModules) {
            if (validStyles.contains(module.getStyle())) {
                cardVOs.addAll(module.getCardList());
            }
        }
        return cardVOs;
    }
}
