/*
 * Presents one customized recommendation tab. It loads the tab through the TrackDataSource model,
 * turns the returned content list into multi-type list items and hands them to the view. The tab
 * to load comes from tabId and tabType, which restoreState fills from the fragment bundle. A
 * reload starts from initData, clearSavedState or a RefreshEvent on the bus. Card taps go through
 * loadRecommend, which toggles the current segment or fetches its tracks through playAllTracks.
 * Live links go through selectTab, which toggles the current FLV live or fetches live details
 * through loadLiveDetail. The presenter registers with the event bus in onCreate and unregisters
 * in onDestroy, and a player-state listener keeps the view's play indicators current.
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
import com.ximalaya.ting.android.car.business.model.CustomizedRecomeMultiItem;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedRecommendView;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.TrackDataSource;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.model.TrackDataSourceImpl;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerStatusListener;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.remote.LiveApi;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.manager.SoundFlowUtil;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedBeanVO;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomizedRecommendPresenter
        extends com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedRecommendPresenter {
    /**
     * The tab this presenter loads, read from the fragment's arguments in restoreState.
     */
    public long tabId = 1;
    /**
     * Default tab type, used only when restoreState gets an empty bundle.
     */
    public int tabType = 2;
    private static final String TAG = CustomizedRankPresenter.class.getSimpleName();
    /**
     * Calls getView().refreshPlayState() on every change of the playing model, so play and pause
     * icons follow the player.
     */
    private PlayerStatusListener playStateListener = new PlayerStatusListener() {
        @Override
        public void onStateChanged(PlayableModel lastModel, PlayableModel currentModel) {
            getView().refreshPlayState();
        }
    };

    public CustomizedRecommendPresenter() {
        // The contains check keeps the listener from being added twice to the lifecycle component
        // list.
        if (!lifecycleComponents.contains(this.playStateListener)) {
            lifecycleComponents.add(this.playStateListener);
        }
    }

    /**
     * Every presenter registered on the bus, meaning any between onCreate and onDestroy, receives
     * this event and reloads its own tab list.
     */
    public static void postRefreshEvent() {
        EventBusHelper.post(new CustomizedRecommendPresenter.RefreshEvent());
    }

    @Override
    public void selectTab(String liveLink) {
        if(TextUtils.isEmpty(liveLink)){
            ToastUtil.showToast("错误！无有效直播链接");
            return;
        }
        Uri uri = Uri.parse(liveLink);
        // A link ending in "?liveId=123" yields "123". Without that parameter the method shows a
        // toast and stops.
        String liveId = uri.getQueryParameter("liveId");
        if (TextUtils.isEmpty(liveId)) {
            ToastUtil.showToast("错误！缺少直播Id");
            return;
        }
        // A liveId that is not a plain number makes parseLong throw NumberFormatException, which
        // this method does not catch.
        long newTrackId = Long.parseLong(liveId);
        // For the live that is already loaded as FLV, a tap pauses it while it plays, and reloads
        // its details to play again while it is paused. Any other id always fetches details and
        // starts that live.
        if(LivePlayQueue.getInstance().getTrackId()==newTrackId && PlayTools.isLiveFlv()){
            if(!PlayerModule.getInstance().isPlaying()){
                loadLiveDetail(newTrackId);
            }else{
                PlayTools.pause();
            }
        } else {
            loadLiveDetail(newTrackId);
        }
    }

    /**
     * 显示加载中并重新请求列表
     */
    @Override
    public void initData() {
        getView().showLoading();
        clearSavedState();
    }

    @Override
    public void clearSavedState() {
        // Here clearing the saved state means requesting the current tab's list again with this
        // presenter's tabId and tabType.
        requestCustomizedList();
    }

    // 加载当前tab的定制推荐列表
    private void requestCustomizedList() {
        // The fields are read once here, so the callback below works on the tab that was current
        // when the request started.
        Long id = tabId;
        int type = tabType;
        ((TrackDataSource) getModel()).loadCustomizedTab(id, type,
                new ResponseCallback<IOTCustomizedTabResult>() {
                    @Override
                    public void onSuccess(IOTCustomizedTabResult result) {
                        // The result is saved before the view and null checks, so it is stored
                        // even when the fragment is gone or the result is null.
                        SoundFlowUtil.saveTabResult(result);
                        // 展示tab信息
                        if (getView() != null && result != null) {
                            getView().showTab(result);
                        }
                        // The list area switches to normal content even when getCustomizedTab() is
                        // null. In that case no items are pushed.
                        if (ObjectUtils.isNotEmpty(result) && ObjectUtils.isNotEmpty(getView())) {
                            Log.d(TAG, "getCustomizedRecommendList onSuccess 111");
                            getView().showNormalContent();
                            if (result.getCustomizedTab() != null) {
                                ((CustomizedRecommendView) getView()).showRecommendItems(
                                        convertToItems(result.getCustomizedTab().getContentList()));
                            }
                        } else {
                            Log.d(TAG, "getCustomizedRecommendList onSuccess 222");
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (errorResponse != null) {
                            Log.d(TAG, "getCustomizedRecommendList onError->" + errorResponse.getError());
                        }
                        // Errors only replace the content with the network error state while a
                        // view is attached. Otherwise they are just logged.
                        if (ObjectUtils.isNotEmpty(getView())) {
                            Log.d(TAG, "getCustomizedRecommendList onError 111");
                            getView().showNetError();
                        } else {
                            Log.d(TAG, "getCustomizedRecommendList onError 222");
                        }
                    }
                });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is needed for onEvent to receive RefreshEvent. It pairs with
        // unregisterIfNeeded in onDestroy.
        EventBusHelper.registerIfNeeded(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregisterIfNeeded(this);
    }

    /**
     * MAIN thread mode runs the reload and its view calls on the UI thread, whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomizedRecommendPresenter.RefreshEvent event) {
        clearSavedState();
    }

    @Override
    public TrackDataSource createModel() {
        return new TrackDataSourceImpl();
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // An empty bundle keeps the defaults of 1 and 2. A bundle without the keys gives 0 for
        // both, because Bundle getters default to zero.
        if (ObjectUtils.isNotEmpty(bundle)) {
            tabId = bundle.getLong("tab_id");
            tabType = bundle.getInt("tab_type");
        }
    }

    /**
     * 获取单个tab中的一键播放的声音列表
     */
    public void playAllTracks(long cardId, long cardDurationBegin, long cardDurationEnd) {
        //如果页面显示再show dialog
        if (ObjectUtils.isNotEmpty(getView())) {
            // The dialog is shown only while a view exists. Both callbacks hide it under the same
            // check.
            getView().showProgressDialog("正在获取一键听声音列表");
        }
        TrackDataSource model = getModel();
        DataCallback<List<IOTTrackFull>> callback = new DataCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> tracks) {
                // 如果页面显示再hide dialog
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // A null or empty list gives a toast. Otherwise playback of the segment starts at
                // index 0 with the card id and its begin and end times.
                if (ObjectUtils.isEmpty(tracks) || tracks.size() == 0) {
                    ToastUtil.showToast("获取一键听声音为空");
                } else {
                    PlayTools.playSegmentTracks(context, cardId, cardDurationBegin, cardDurationEnd,
                            tracks, 0);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // 如果页面显示再hide dialog
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // The error message depends on connectivity at the time of the failure, not on the
                // content of the error response.
                if (NetworkUtils.isConnected()) {
                    ToastUtil.showToast("该栏目已下架，请稍后再试");
                } else {
                    ToastUtil.showToast(R.string.network_error_tip);
                }
            }
        };
        // bind ties the callback to this presenter before it is adapted into the ResponseCallback
        // the model expects.
        callback.bind(this);
        model.loadTrackList(cardId, cardDurationBegin, callback.toResponseCallback());
    }

    public void loadLiveDetail(long specificLiveId) {
        if(ObjectUtils.isNotEmpty(getView())){
            getView().showProgressDialog("正在获取直播间详情");
        }
        LiveApi.fetchLive(specificLiveId, new ResponseCallback<IOTLive>() {
            @Override
            public void onSuccess(IOTLive iotLive) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // A successful but null response is reported by toast instead of playing anything.
                if(iotLive==null){
                    ToastUtil.showToast("抱歉无法获取直播id");
                    return;
                }
                // Only status 1 and status 5 stop with a toast. Every other status value starts
                // FLV playback with the live's name, nickname, room, id, uid and cover.
                int status = iotLive.getStatus();
                if (status == 1){
                    ToastUtil.showToast("直播已结束");
                } else if (status == 5){
                    ToastUtil.showToast("直播暂未开始，敬请期待");
                } else {
                    LiveTrackHelper.playLiveFlv(iotLive.getName(),iotLive.getNickName(),iotLive.getRoomId(),
                            iotLive.getLiveId(),iotLive.getUid(),iotLive.getCoverLarge());
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                ToastUtil.showToast("网络错误，无法获取直播id");
            }
        });
    }

    @Override
    public void onTabLoaded(IOTCustomizedTabResult tabResult) {
        if (getView() == null) {
            return;
        }
        if (ObjectUtils.isNotEmpty(tabResult)) {
            Log.d(TAG, "getCustomizedRecomeList onSuccess 111");
            getView().showNormalContent();
            if (tabResult.getCustomizedTab() != null) {
                ((CustomizedRecommendView) getView()).showRecommendItems(
                        convertToItems(tabResult.getCustomizedTab().getContentList()));
            }
        } else {
            Log.d(TAG, "getCustomizedRecomeList onSuccess 222");
        }
    }

    // 单个栏目的一键播放、切换暂停
    @Override
    public void loadRecommend(int cardType, long cardId, long cardDurationBegin, long cardDurationEnd) {
        // List play mode is set before both branches, so toggling the current segment and starting
        // a new one both use it.
        PlayTools.setPlayMode(PlayMode.PLAY_MODEL_LIST);
        // A segment counts as current only when the card id and both window bounds match. Any
        // other card goes through playAllTracks.
        if (PlayTools.isCurrentSegment(cardId, cardDurationBegin, cardDurationEnd)) {
            if (PlayerModule.getInstance().isPlaying()) {
                Log.v(TAG, "goto pause");
                PlayTools.pause();
            } else {
                PlayTools.play();
                Log.v(TAG, "goto play");
            }
        } else {
            Log.v(TAG, "oneKeyPlay:" + PlayerModule.getInstance().isPlaying());
            playAllTracks(cardId, cardDurationBegin, cardDurationEnd);
        }
    }

    /**
     * A null list returns null, which is passed straight to showRecommendItems. Input order is
     * kept. Types 1 and 3 survive only when the server time falls inside at least one segment,
     * bounds included. With a segment from 1000 to 2000, a server time of 2000 keeps the card and
     * 2001 drops it. Types 2 and 4 are always added, and unknown types are skipped.
     */
    private List<CustomizedRecomeMultiItem> convertToItems(List<IOTCustomizedBeanVO> list) {
        if (list == null) {
            return null;
        }
        List<CustomizedRecomeMultiItem> items = new ArrayList<>();
        for (IOTCustomizedBeanVO vo : list) {
            int contentType = vo.getContentType();
            // The flag is reset for each element, so one card's live segment never admits the next
            // card.
            boolean isInSegment = false;
            switch (contentType) {
                case 1:
                    if (vo.getIotCardVO() != null && vo.getIotCardVO().getIOTCardSegments() != null) {
                        for (IOTCardSegent segment : vo.getIotCardVO().getIOTCardSegments()) {
                            // Uses ApiClient's server time, not the device clock. The loop keeps
                            // scanning after a match, but the flag only ever turns true.
                            if (ApiClient.getInstance().getServerTime() >= segment.getDurationBegin() &&
                                    ApiClient.getInstance().getServerTime() <= segment.getDurationEnd()) {
                                isInSegment = true;
                            }
                        }
                    }
                    if (isInSegment) {
                        items.add(new CustomizedRecomeMultiItem(1, vo.getIotCardVO(), null, 0, null,
                                null, null, null));
                    }
                    break;
                case 2:
                    items.add(new CustomizedRecomeMultiItem(2, null, vo.getAlbumFull(), 0, null,
                            null, null, null));
                    break;
                case 3:
                    if (vo.getIotCardVO() != null && vo.getIotCardVO().getIOTCardSegments() != null) {
                        for (IOTCardSegent segment : vo.getIotCardVO().getIOTCardSegments()) {
                            if (ApiClient.getInstance().getServerTime() >= segment.getDurationBegin() &&
                                    ApiClient.getInstance().getServerTime() <= segment.getDurationEnd()) {
                                isInSegment = true;
                            }
                        }
                    }
                    if (isInSegment) {
                        items.add(new CustomizedRecomeMultiItem(3, vo.getIotCardVO(), null, 0, null,
                                null, null, null));
                    }
                    break;
                case 4:
                    // Type 4 items carry the rank item's own content type together with its rank
                    // tab, albums, tracks and announcers.
                    items.add(new CustomizedRecomeMultiItem(4, null, null,
                            vo.getIotRankItemVO().getContentType().intValue(),
                            vo.getRankTabVO(),
                            vo.getIotRankItemVO().getAlbumList(),
                            vo.getIotRankItemVO().getTrackFulls(),
                            vo.getIotRankItemVO().getAnnouncers()));
                    break;
                default:
                    break;
            }
        }
        return items;
    }

    /**
     * An empty marker class. Code outside this presenter raises it only through postRefreshEvent.
     */
    private static class RefreshEvent {

    }

}
