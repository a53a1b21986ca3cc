/*
 * Exposes live-room follow features through a process-wide singleton that forwards every call to
 * one shared LiveCollectServiceImpl, which a nested holder class keeps. init registers a login
 * listener that makes live collect listeners refresh on login and logout. release removes that
 * same listener object, so init must be called before release. Fetching dynamic content, reading
 * fan-follow state and following all go through the shared service. Listener registration goes
 * through it too, so listeners added here receive the onChanged signals that the service posts.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.live;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

public class LiveCollectModule extends BaseModule implements LiveCollectService {
    private LoginListener loginListener;

    /**
     * Relies on the JVM initializing SingletonHolder lazily and only once, on the first call.
     */
    public final static LiveCollectModule getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Registers a login listener. release needs this same instance later, so init has to run
     * before release.
     */
    @Override
    public void init(Context context) {
        // Only login and logout trigger a refresh; user changes and login-info refreshes are
        // ignored here.
        loginListener = new LoginListener() {
            @Override
            public void onLogin(LoginInfoModel loginInfoModel) {
                LiveCollectServiceHolder.getLiveService().notifyListeners();
            }

            @Override
            public void onLogout(LoginInfoModel loginInfoModel) {
                LiveCollectServiceHolder.getLiveService().notifyListeners();
            }

            @Override
            public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel target) {
            }

            @Override
            public void refreshLoginInfo(LoginInfoModel loginInfoModel) {
            }
        };
        ModuleRegistry.getModule(LoginService.class).addListener(loginListener);
    }

    @Override
    public void release() {
        // Unregisters the listener created in init and then drops the reference.
        ModuleRegistry.getModule(LoginService.class).removeListener(loginListener);
        loginListener = null;
    }

    @Override
    public void notifyListeners() {
        LiveCollectServiceHolder.getLiveService().notifyListeners();
    }

    @Override
    public void setUserId(long userId) {
        LiveCollectServiceHolder.getLiveService().setUserId(userId);
    }

    @Override
    public long getUserId() {
        return LiveCollectServiceHolder.getLiveService().getUserId();
    }

    @Override
    public void fetchDynamicContent(int pageIndex, ResponseCallback<IOTLiveDynamicContent> callback) {
        LiveCollectServiceHolder.getLiveService().fetchDynamicContent(pageIndex,callback);
    }

    @Override
    public void removeListener(LiveCollectListener listener) {
        LiveCollectServiceHolder.getLiveServiceCopy().removeListener(listener);
    }

    @Override
    public void fetchFansFollow(long userId, ResponseCallback<IOTLiveFansFollow> callback) {
        LiveCollectServiceHolder.getLiveService().fetchFansFollow(userId,callback);
    }

    @Override
    public void followLive(boolean isFollowed,long liveId,IOTLive iotLive, ResponseCallback<IOTLiveFansFollow> callback) {
        LiveCollectServiceHolder.getLiveService().followLive(isFollowed,liveId, iotLive,callback);
    }

    @Override
    public void addListener(LiveCollectListener listener) {
        LiveCollectServiceHolder.getLiveServiceCopy().addListener(listener);
    }

    /**
     * Creates the single LiveCollectServiceImpl the first time the holder is used. Both accessors
     * return that same object, so the user id and the listener list are shared by every caller.
     */
    private static class LiveCollectServiceHolder {
        private static LiveCollectService service = new LiveCollectServiceImpl();
        private static LiveCollectService getLiveService() {
            return service;
        }

        /**
         * Returns the same instance as getLiveService, so add and remove change the very listener
         * list that notifications iterate.
         */
        private static LiveCollectService getLiveServiceCopy()
        {
            return service;
        }
    }

    private static class SingletonHolder {
        static final LiveCollectModule instance = new LiveCollectModule();
    }
}
