/*
 * Keeps a paged list of live rooms, an index into that list and the uid of the selected room, and
 * drives a view from them. Moving forward or back re-renders the list, queries the follow state
 * for the selected uid and refreshes the playing display with tracking. Near the end of the list
 * it requests the next page. State is read from LivePlayQueue in the constructor and written back
 * in onPause2. The player and collect listeners are added in onCreate and removed in onDestroy, so
 * those two calls must pair.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.live.LiveCollectFragment;
import com.ximalaya.ting.android.car.business.module.play.contract.LivePlayListPresenter;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class LivePlayPresenter extends LivePlayListPresenter {

    /**
     * Position of the selected room in liveList. Navigation methods move it, and every list access
     * first checks it against the list bounds.
     */
    private int currentIndex;
    /**
     * A value of -1 stops fetchLiveList and makes clearSavedState clamp at the last item instead
     * of loading more.
     */
    private int categoryId;
    /**
     * Counts the pages loaded so far; fetchLiveList requests pageNumber + 1 and getTotalCount
     * returns it.
     */
    private int pageNumber;
    /**
     * Set from the selected room by stop and setLoading, and read by release and play for
     * follow-state requests.
     */
    private long currentUid;
    /**
     * Blocks overlapping page requests; both callbacks of fetchLiveList clear it.
     */
    private boolean isFetching;

    private XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());
    /**
     * Assigned only in the constructor; later pages are appended to this same list in
     * onLiveListLoaded.
     */
    private List<IOTLive> liveList;
    private LiveCollectService liveCollectManager;

    public LivePlayPresenter() {
        liveCollectManager = ModuleRegistry.getModule(LiveCollectService.class);
        liveList = LivePlayQueue.getInstance().getLives();
        // Replacing an empty result with a fresh list lets the rest of the class call size()
        // without null checks.
        if (ObjectUtils.isEmpty(liveList)) {
            liveList = new ArrayList<>();
        }
        currentIndex = LivePlayQueue.getInstance().getCurrentIndex();
        // categoryId comes from getPageNum and pageNumber from getPosition; onPause2 passes them
        // back to restore in the order pageNumber, categoryId.
        categoryId = LivePlayQueue.getInstance().getPageNum();
        pageNumber = LivePlayQueue.getInstance().getPosition();
    }

    @Override
    public void initData() {

    }

    @Override
    public void clearSavedState() {
        // Advances to the next room. With 10 rooms at index 9, it clamps when categoryId is -1 and
        // otherwise fetches more. At index 4 it moves to 5, and since 10 - 5 = 5 it also
        // prefetches.
        if (currentIndex >= liveList.size() - 1) {
            if (categoryId == -1) {
                currentIndex = liveList.size() - 1;
            } else {
                onResume2();
            }
        } else {
            currentIndex += 1;
            // stop must run first, because it sets currentUid, which release then uses for the
            // follow-state query.
            stop();
            release();
            setLoading(true);
            // Prefetch the next page when only a few items remain
            if (liveList.size() - currentIndex <= 5) {
                onResume2();
            }
        }
    }

    @Override
    public void clearReferences() {
        // Steps back one room. From index 0 it goes to -1 and is reset to 0 with no refresh. Index
        // 0 with a single-room list is also left without a refresh.
        currentIndex -= 1;
        if (currentIndex >= 0 && (currentIndex != 0 || liveList.size() != 1)) {
            stop();
            release();
            setLoading(true);
        } else {
            currentIndex = 0;
        }
    }


    @Override
    public int getTotalCount() {
        return pageNumber;
    }

    @Override
    public List<IOTLive> getLiveList() {
        return liveList;
    }

    @Override
    public void release() {
        // Queries the follow state of currentUid and shows it through setRefreshing. The callback
        // is bound to this presenter before its reference is handed to the model.
        CollectFacade model = getModel();
        long uid = currentUid;
        DataCallback<IOTLiveFansFollow> callback = new DataCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                // A missing view or empty response is ignored, so a late reply after the view is
                // gone does nothing.
                if (iotLiveFansFollow == null || ObjectUtils.isEmpty(getView())) {
                    return;
                }
                boolean liked = iotLiveFansFollow.getFollowing();
                getView().setRefreshing(liked);
            }

            @Override
            public void onError(ErrorResponse response) {
                ToastUtil.showToast("获取订阅状态失败");
            }
        };
        callback.bind(this);
        model.getLiveFollowState(uid, callback.toReference());
    }

    @Override
    public int getPageIndex() {
        return currentIndex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerManager.addPlayerStatusListener(playStatusListener);
        liveCollectManager.addListener(collectListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playerManager.removePlayerStatusListener(playStatusListener);
        liveCollectManager.removeListener(collectListener);
    }

    @Override
    public void onResume2() {
        fetchLiveList();
    }

    @Override
    public void onPause2() {
        LivePlayQueue.getInstance().restore(liveList, currentIndex, pageNumber, categoryId);
    }

    @Override
    public void play() {
        // Toggles the follow state in two requests: it first reads the current state, then asks
        // the model for the opposite.
        if (liveList == null || currentIndex < 0 || currentIndex >= liveList.size()) {
            return;
        }
        CollectFacade model = getModel();
        long uid = currentUid;
        //获取订阅状态
        DataCallback<IOTLiveFansFollow> followCallback = new DataCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                if (iotLiveFansFollow == null) {
                    return;
                }
                // If the room is followed, toFollow is false and the second request unfollows; the
                // toast text and setLoadMoreEnabled both use this value.
                final boolean toFollow = !iotLiveFansFollow.getFollowing();
                CollectFacade model = getModel();
                long uid = currentUid;
                // The room is read when the first response arrives, so it reflects currentIndex at
                // that moment.
                IOTLive live = liveList.get(currentIndex);
                DataCallback<IOTLiveFansFollow> followCallback = new DataCallback<IOTLiveFansFollow>() {
                    @Override
                    public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                        if (iotLiveFansFollow == null) {
                            return;
                        }
                        ToastUtil.showToast(
                                toFollow ? "订阅成功":"取消订阅成功");
                        getView().setLoadMoreEnabled(toFollow);
                        // A LiveCollectChangedEvent is posted on the event bus after each
                        // successful change.
                        EventBusHelper.post(new LiveCollectFragment.LiveCollectChangedEvent());
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        ToastUtil.showToast("订阅或取消订阅失败");
                    }
                };
                followCallback.bind(LivePlayPresenter.this);
                model.followLive(toFollow, uid, live, followCallback.toReference());
            }

            @Override
            public void onError(ErrorResponse response) {
                ToastUtil.showToast("获取订阅状态失败");
            }
        };
        followCallback.bind(this);
        model.getLiveFollowState(uid, followCallback.toReference());
    }

    @Override
    public void stop() {
        // Only the upper bound is checked here. When it passes and a view exists, the selected uid
        // is recorded and the whole list is re-rendered.
        if (currentIndex < liveList.size() && ObjectUtils.isNotEmpty(getView())) {
            currentUid = liveList.get(currentIndex).getUid();
            getView().showLiveList(liveList);
        }
    }

    PlayerStateTracker playStatusListener = new PlayerStateTracker() {
        @Override
        public void onStateChanged(int state) {
            PlayableModel playableModel = playerManager.getCurrSound();
            // Events are ignored when a current sound exists whose kind is not "live_flv"; with no
            // current sound they are still handled.
            if (playableModel != null && !playableModel.getKind().equals("live_flv")) {
                return;
            }
            // State 1 re-runs setLoading with tracking, while states 2 and 3 show the selected
            // room with mode 0. The list is notified only when AppConfig.showLoading is set.
            if (state == 1) {
                setLoading(true);
            } else if (state == 3 || state == 2) {
                if (currentIndex < 0 || currentIndex >= liveList.size()) {
                    return;
                }
                IOTLive iotLive = liveList.get(currentIndex);
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().updatePlayingLive(iotLive, 0);
                    if (AppConfig.showLoading) {
                        getView().notifyLiveListChanged();
                    }
                }
            }
        }

        @Override
        public void onError(int what, int extra) {
            PlayableModel playableModel = playerManager.getCurrSound();
            if (playableModel != null && !playableModel.getKind().equals("live_flv")) {
                return;
            }
            Log.v("YuCollect", "OnError playState");
            // The selected room is shown with mode 0 before the event is passed on to the
            // superclass.
            if (currentIndex >= 0 && currentIndex < liveList.size()) {
                IOTLive iotLive = liveList.get(currentIndex);
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().updatePlayingLive(iotLive, 0);
                }
            }
            super.onError(what, extra);
        }
    };

    /**
     * A change from the collect service reruns release, so the follow state shown for the current
     * uid is refreshed.
     */
    private LiveCollectListener collectListener = () -> release();

    public void fetchLiveList() {
        if (categoryId == -1) {
            return;
        }
        if (isFetching) {
            return;
        }
        isFetching = true;
        // Requests 10 rooms per page. With pageNumber at 2, page 3 is requested.
        getModel().getLiveHomePage(categoryId, pageNumber + 1, 10, new ResponseCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage iotLiveHomePage) {
                // The flag is cleared before the view check, so a detached view does not block
                // later fetches.
                isFetching = false;
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                if (iotLiveHomePage == null) {
                    getView().showContent();
                    return;
                }
                List<IOTLive> list = iotLiveHomePage.getIOTLives();
                // This must be computed before the new items are appended. On the first load
                // onLiveListLoaded does the full stop, release and setLoading sequence; otherwise
                // only stop re-renders the list.
                boolean isFirstLoad = liveList.isEmpty();
                onLiveListLoaded(list, isFirstLoad);
                if (!isFirstLoad) {
                    stop();
                }
                // showEmpty is called on every non-null response, then showContent follows when
                // getLastPage is true.
                getView().showEmpty();
                if (iotLiveHomePage.getLastPage()) {
                    getView().showContent();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                isFetching = false;
                ToastUtil.showToast("加载直播博主信息失败");
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().showError();
                }
            }
        });
    }

    @Override
    public CollectFacade createModel() {
        return new CollectFacade();
    }

    @Override
    public void setLoading(boolean needTrack) {
        // Loads the selected room into currentUid and the view, leaving both untouched for an
        // index out of range.
        if (currentIndex < 0 || currentIndex >= liveList.size()) {
            return;
        }
        IOTLive remoteIOTLive = liveList.get(currentIndex);
        currentUid = remoteIOTLive.getUid();
        if (ObjectUtils.isEmpty(getView())) {
            return;
        }
        // Status 9 picks mode 1 while PlayerModule is playing and mode 0 otherwise; any other
        // status uses mode -1.
        if (remoteIOTLive.getStatus() == 9) {
            if (PlayerModule.getInstance().isPlaying()) {
                getView().updatePlayingLive(remoteIOTLive, 1);
            } else {
                getView().updatePlayingLive(remoteIOTLive, 0);
            }
        } else {
            getView().updatePlayingLive(remoteIOTLive, -1);
        }
        // Tracking sends the room's name, nickname, room id, live id, uid and cover. Success and
        // error both end with notifyLiveListChanged, so the list refreshes either way.
        if (needTrack) {
            LiveTrackHelper.playLiveWithCallback(remoteIOTLive.getName(), remoteIOTLive.getNickName(), remoteIOTLive.getRoomId(),
                    remoteIOTLive.getLiveId(), remoteIOTLive.getUid(), remoteIOTLive.getCoverLarge(), new ResponseCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (ObjectUtils.isNotEmpty(getView())) {
                                getView().notifyLiveListChanged();
                            }
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            if (ObjectUtils.isNotEmpty(getView())) {
                                getView().notifyLiveListChanged();
                            }
                        }
                    });
        }
    }

    @Override
    public int getLiveIndex(int orientation) {
        // Clamps the requested index to 0 when it is past the end: with 4 rooms, a request for 6
        // selects 0. Negative values are stored as given.
        if (orientation >= liveList.size()) {
            orientation = 0;
        }
        currentIndex = orientation;
        return currentIndex;
    }

    @Override
    public void onLiveListLoaded(List<IOTLive> list, boolean isFirstLoad) {
        // Appends the new page, counts it in pageNumber and, only on the first load, selects and
        // shows the room at currentIndex.
        if (liveList != null) {
            liveList.addAll(list);
            pageNumber += 1;
            if (isFirstLoad) {
                stop();
                release();
                setLoading(true);
            }
        }
    }
}
