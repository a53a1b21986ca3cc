/*
 * Loads the first page of lives for a channel through LiveHomeModelImpl and turns them into
 * recommend items for the view. The model's callback is a DataCallback bound to this presenter and
 * passed as a Reference, so the model reaches it only while that reference still yields it. A
 * PlayerStateTracker is registered with XmPlayerManager between onCreate and onDestroy and asks
 * the view to refresh play state on each change or error. hasMore reports whether the most
 * recently built list was cut short.
 */
package com.ximalaya.ting.android.car.business.module.home.live.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveHomeModel;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveRecommendPresenter;
import com.ximalaya.ting.android.car.business.module.home.live.model.LiveHomeModelImpl;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendPresenterImpl extends LiveRecommendPresenter {

    /**
     * Set by buildRecommendItems; it is true when the last handled response had more than 10
     * lives.
     */
    private boolean hasMoreItems;

    private int channelId;

    private XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());

    PlayerStateTracker playerListener = new PlayerStateTracker() {
        @Override
        public void onStateChanged(int state) {
            if (ObjectUtils.isNotEmpty(getView())) {
                getView().updatePlayState();
            }
        }

        @Override
        public void onError(int what, int extra) {
            if (ObjectUtils.isNotEmpty(getView())) {
                getView().updatePlayState();
            }
            super.onError(what, extra);
        }
    };

    public LiveRecommendPresenterImpl(int channelId) {
        // Nothing has loaded yet, so hasMore reports false until a response with a live list is
        // handled.
        this.hasMoreItems = false;
        this.channelId = channelId;
    }

    @Override
    public void initData() {
        loadRecommendPage(1);
    }

    @Override
    public boolean hasMore() {
        return hasMoreItems;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerManager.addPlayerStatusListener((IXmPlayerStatusListener) playerListener);
    }

    @Override
    public void onDestroy() {
        playerManager.removePlayerStatusListener((IXmPlayerStatusListener) playerListener);
        super.onDestroy();
    }

    private void loadRecommendPage(int pageNum) {
        DataCallback<IOTLiveHomePage> callback = new DataCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage iotLiveHomePage) {
                // A null page or a null live list is ignored, which leaves the view unchanged and
                // hasMoreItems as it was.
                if (iotLiveHomePage == null || iotLiveHomePage.getIOTLives() == null) {
                    return;
                }
                List<IOTLive> iotLives = iotLiveHomePage.getIOTLives();
                boolean lastPage = iotLiveHomePage.getLastPage();
                getView().showRecommendItems(buildRecommendItems(iotLives), lastPage);
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().showNetError();
            }
        };
        callback.bind(this);
        // The page size of 20 is fixed here; callback.toReference() supplies the Reference that
        // the model dereferences on each response.
        getModel().loadLiveHomePage(channelId, pageNum, 20, callback.toReference());
    }

    // Keeps at most 10 lives; a trailing type-2 item marks that more are available.
    private List<LiveRecommendMulityItem> buildRecommendItems(List<IOTLive> lives) {
        List<LiveRecommendMulityItem> items = new ArrayList<>();
        // The flag is reset on each call so that a shorter page clears a value left by an earlier
        // one.
        hasMoreItems = false;
        // Example: 15 lives give ten type-1 items followed by one type-2 item with a null live,
        // and hasMoreItems becomes true. Exactly 10 lives give ten items and no marker.
        if (lives.size() > 10) {
            hasMoreItems = true;
        }
        for (int i = 0; i < lives.size() && i < 10; i++) {
            IOTLive iotLive = lives.get(i);
            items.add(new LiveRecommendMulityItem(1, iotLive, channelId));
        }
        if (hasMoreItems) {
            items.add(new LiveRecommendMulityItem(2, null, channelId));
        }
        return items;
    }

    @Override
    public LiveHomeModel createModel() {
        return new LiveHomeModelImpl();
    }

}
