/*
 * Drives the subscribed-lives screen. It reads a pinned map keyed by anchor uid from the history
 * store, fetches live dynamic content, splits the lives into pinned and unpinned lists and shows
 * them pinned first. initData and any LiveCollectService change both run loadTopLives, which calls
 * clearSavedState to make the request. A click indexes the combined list and builds a play queue
 * from the lives that are on air. A player listener asks the view to redraw play state.
 */
package com.ximalaya.ting.android.car.business.module.collect.presenter;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeLivePresenter;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeModel;
import com.ximalaya.ting.android.car.business.module.collect.model.SubscribeModelImpl;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerStatusListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LiveCollectPresenter extends SubscribeLivePresenter {
    private KeyValueStore historyStorage;
    private LoginService userManager;
    private LiveCollectService liveManager;
    private List<IOTLive> topLives = new ArrayList<>();
    private List<IOTLive> normalLives = new ArrayList<>();
    /**
     * Pinned uid to a Long value. It is read here but never written, and loadTopLives assigns it
     * before the callback in clearSavedState reads it.
     */
    private LinkedHashMap<Long, Long> topLiveMap;

    /**
     * Any player state change asks the view to redraw its rows. It is registered through
     * lifecycleComponents.
     */
    private PlayerStatusListener playListener = new PlayerStatusListener() {
        @Override
        public void onStateChanged(PlayableModel oldModel, PlayableModel newModel) {
            if (ObjectUtils.isNotEmpty(getView())) {
                getView().refreshPlayState();
            }
        }
    };
    /**
     * Any live collect change reloads the pinned map and then refetches the lives.
     */
    private LiveCollectListener liveObserver = () -> loadTopLives();

    public LiveCollectPresenter() {
        historyStorage = PreferenceFactory.getStore("ting_car_history_data");
        userManager = ModuleRegistry.getModule(LoginService.class);
        liveManager = ModuleRegistry.getModule(LiveCollectService.class);
        lifecycleComponents.add(playListener);
    }

    private void loadTopLives() {
        // The stored map is read only when clearReferences() reports the model as logged in;
        // otherwise a fixed literal is parsed. A null result becomes an empty map, so nothing is
        // pinned.
        topLiveMap = JsonUtils.fromJson(clearReferences() ? historyStorage.getString("key_top_live_hash_map_logined") : "",
                new TypeToken<LinkedHashMap<Long, Long>>() {
                }.getType());
        if (topLiveMap == null) {
            topLiveMap = new LinkedHashMap<>();
        }
        clearSavedState();
    }

    @Override
    public void initData() {
        getView().showLoading();
        loadTopLives();
    }

    @Override
    public void clearSavedState() {
        // A logged-out user gets an empty list, and no request is made.
        if (!userManager.isLogin()) {
            if (getView() != null) {
                getView().showNormalContent();
                getView().showLives(null);
            }
            return;
        }
        // Requests live dynamic content with the argument 1.
        getModel().getLiveDynamicContent(1, new ResponseCallback<IOTLiveDynamicContent>() {
            @Override
            public void onSuccess(IOTLiveDynamicContent content) {
                // Empty content clears the lists and shows an empty list.
                if (ObjectUtils.isEmpty(content)) {
                    normalLives.clear();
                    topLives.clear();
                    if (ObjectUtils.isNotEmpty(getView())) {
                        getView().showNormalContent();
                        getView().showLives(null);
                    }
                    return;
                }
                normalLives.clear();
                topLives.clear();
                // A null entry stops the loop, so the lives after it are left out of both lists.
                for (IOTLive live : content.getIOTLives()) {
                    if (live == null) {
                        break;
                    }
                    // Pinning is matched on the live's uid, not on a live id.
                    if (!topLiveMap.containsKey(live.getUid())) {
                        live.setIsTop(false);
                        normalLives.add(live);
                    } else {
                        live.setIsTop(true);
                        topLives.add(live);
                    }
                }
                List<IOTLive> lives = new ArrayList<>();
                lives.addAll(topLives);
                lives.addAll(normalLives);
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().showNormalContent();
                    getView().showLives(lives);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // The toast is shown before the view check, so it appears even when no view is
                // attached.
                ToastUtil.showToast(R.string.network_error_tip);
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                getView().showNetError();
            }
        });
    }

    @Override
    public boolean clearReferences() {
        return getModel().isLoggedIn();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        liveManager.addListener(liveObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        liveManager.removeListener(liveObserver);
    }

    @Override
    public void loadLives(int position) {
        // A negative position is ignored. Other positions must fall within topLives plus
        // normalLives, or the lookup throws.
        if (position < 0) {
            return;
        }
        IOTLive live;
        if (position < topLives.size()) {
            live = topLives.get(position);
        } else {
            int index = position - topLives.size();
            live = normalLives.get(index);
        }
        if (live == null) {
            return;
        }
        // Status 9 marks a live that is currently on air
        if (live.getStatus() != 9) {
            ToastUtil.showToast("该主播没有正在进行的直播哦");
            return;
        }
        // The play queue holds the on-air entries of topLives followed by normalLives. playIndex
        // is the selected live's index within that queue.
        List<IOTLive> lives = new ArrayList<>();
        int playIndex = 0;
        List<IOTLive> data = new ArrayList<>(topLives);
        data.addAll(normalLives);
        // Example: topLives holds A (status 9), normalLives holds B (status 1) and C (status 9),
        // and the click is at position 2, which is C. The queue becomes A, C and playIndex is 1.
        for (int i = 0; i < data.size(); i++) {
            IOTLive live2 = data.get(i);
            if (live2 == null) {
                continue;
            }
            if (live2.getStatus() == 9) {
                lives.add(live2);
                // Reference equality picks out the exact object that was clicked, even when
                // another entry looks the same.
                if (live2 == live) {
                    playIndex = lives.size() - 1;
                }
            }
        }
        if (lives.isEmpty()) {
            ToastUtil.showToast("该主播没有正在进行的直播哦");
            return;
        }
        FragmentUtils.playLiveList(lives, playIndex, 1, -1, true);
    }

    @Override
    public SubscribeModel createModel() {
        return new SubscribeModelImpl();
    }
}
