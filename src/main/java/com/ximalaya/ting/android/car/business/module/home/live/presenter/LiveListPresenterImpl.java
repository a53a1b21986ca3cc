/*
 * Loads dynamic lives from the CollectFacade model and keeps the view's play-state display in step
 * with the player. A PlayerStateTracker is added to the XmPlayerManager instance in onCreate and
 * removed in onDestroy. Each state change or player error asks an attached view to refresh its
 * play state. initData triggers the single load, whose result is shown as lives, as a null list,
 * or as a load error.
 */
package com.ximalaya.ting.android.car.business.module.home.live.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveListPresenter;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.List;

public class LiveListPresenterImpl extends LiveListPresenter {

    private XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());

    PlayerStateTracker playerListener = new PlayerStateTracker() {
        @Override
        public void onStateChanged(int state) {
            clearReferences();
        }

        @Override
        public void onError(int what, int extra) {
            clearReferences();
            // The view is refreshed before the tracker's own error handling runs.
            super.onError(what, extra);
        }
    };

    @Override
    public void initData() {
        loadDynamicLives();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerManager.addPlayerStatusListener((IXmPlayerStatusListener) playerListener);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the player would keep this
        // presenter's listener after destruction.
        playerManager.removePlayerStatusListener((IXmPlayerStatusListener) playerListener);
        super.onDestroy();
    }

    public void loadDynamicLives() {
        getModel().getLiveDynamicContent(-1, new ResponseCallback<IOTLiveDynamicContent>() {
            @Override
            public void onSuccess(IOTLiveDynamicContent iotLiveDynamicContent) {
                // The response may arrive after the view detaches, so the view is checked first.
                if (getView() == null) {
                    return;
                }
                if (iotLiveDynamicContent == null) {
                    // A null response shows a null list instead of an error, so the view must
                    // accept null.
                    getView().showDynamicLives(null);
                    return;
                }
                List<IOTLive> iotLives = iotLiveDynamicContent.getIOTLives();
                getView().showDynamicLives(iotLives);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) {
                    return;
                }
                getView().showLoadError();
            }
        });
    }

    /**
     * Only asks an attached view to redraw its play state; nothing is released here.
     */
    private void clearReferences() {
        if (ObjectUtils.isNotEmpty(getView())) {
            getView().updatePlayState();
        }
    }

    @Override
    public CollectFacade createModel() {
        return new CollectFacade();
    }
}
