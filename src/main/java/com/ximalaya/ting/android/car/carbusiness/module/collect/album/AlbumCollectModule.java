/*
 * Singleton facade for album subscriptions. Each service method forwards to one
 * AlbumCollectRepository kept in a static holder, so every caller shares the same repository and
 * listener list. init registers a login listener that asks the repository to refresh subscription
 * state on login and on logout, and release removes that same listener. Both init and release look
 * up LoginService from ModuleRegistry at the time of the call, so it must already be registered.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.List;

public class AlbumCollectModule extends BaseModule implements AlbumCollectService, AlbumCollectMarker {
    /**
     * The private constructor leaves getInstance as the only way to obtain the module.
     */
    private AlbumCollectModule() {
    }

    private static class AlbumCollectInstanceHolder {
        @SuppressLint("StaticFieldLeak")
        static final AlbumCollectModule INSTANCE = new AlbumCollectModule();
    }

    public static final AlbumCollectModule getInstance() {
        return AlbumCollectInstanceHolder.INSTANCE;
    }

    /**
     * The repository is created when this nested class is first touched, not when the module is
     * created.
     */
    private static class CollectServiceHolder {
        private static AlbumCollectService sService = new AlbumCollectRepository();

        private static AlbumCollectService getService() {
            return sService;
        }

        /**
         * getService and getServiceInstance return the same sService object, so calls through
         * either one reach the same listener list.
         */
        private static AlbumCollectService getServiceInstance() {
            return getService();
        }
    }

    @Override
    @Deprecated
    public void refreshSubscriptionStatus(ResponseCallback<Boolean> callback) {
        // Deprecated; forwarded unchanged to the repository.
        CollectServiceHolder.getServiceInstance().refreshSubscriptionStatus(callback);
    }

    @Override
    @Deprecated
    public void checkSubscribed(long albumId, ResponseCallback<Boolean> callback) {
        // Deprecated; forwarded unchanged to the repository.
        CollectServiceHolder.getServiceInstance().checkSubscribed(albumId, callback);
    }

    @Override
    public void subscribe(long albumId, ResponseCallback<PostResponse> callback) {
        CollectServiceHolder.getServiceInstance().subscribe(albumId, callback);
    }

    @Override
    public void unsubscribe(long albumId, ResponseCallback<PostResponse> callback) {
        CollectServiceHolder.getServiceInstance().unsubscribe(albumId, callback);
    }


    @Override
    public void release() {
        // Removes the exact listener object stored by init, so release only has an effect after
        // init.
        LoginService loginService = ModuleRegistry.getModule(LoginService.class);
        loginService.removeListener(loginListener);
        loginListener = null;
    }

    @Override
    public void getSubscribedAlbums(int pageNo, int pageSize, ResponseCallback<List<IOTAlbumFull>> callback) {
        // Paging values and callback pass through unchanged.
        CollectServiceHolder.getServiceInstance().getSubscribedAlbums(pageNo, pageSize, callback);
    }

    @Override
    public void addListener(AlbumCollectListener listener) {
        // Listeners are kept by the repository, not by this module.
        CollectServiceHolder.getService().addListener(listener);
    }

    @Override
    public void removeListener(AlbumCollectListener listener) {
        CollectServiceHolder.getService().removeListener(listener);
    }

    /**
     * Kept as a field so release can remove the same instance that init added.
     */
    private LoginListener loginListener;

    @Override
    public void init(Context context) {
        loginListener = new LoginListener() {
            @Override
            public void onLogin(LoginInfoModel loginInfoModel) {
                // After login the subscribed albums belong to a different account, so the
                // repository is asked to refresh; onError shows a toast.
                CollectServiceHolder.getServiceInstance().refreshSubscriptionStatus(new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(ErrorResponse response) {
                        ToastUtil.showToast("查阅订阅状态失败");
                    }
                });
            }

            @Override
            public void onLogout(LoginInfoModel logoutUserInfo) {
                // Logout triggers the same refresh and the same error toast as login.
                CollectServiceHolder.getServiceInstance().refreshSubscriptionStatus(new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(ErrorResponse response) {
                        ToastUtil.showToast("查阅订阅状态失败");
                    }
                });
            }

            // Account switches are not handled here; only the onLogin and onLogout paths refresh.
            @Override
            public void onUserChange(LoginInfoModel oldUserInfo, LoginInfoModel newUserInfo) {

            }

            @Override
            public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

            }
        };
        // Registration comes last, once the listener is fully built.
        LoginService loginService = ModuleRegistry.getModule(LoginService.class);
        loginService.addListener(loginListener);
    }
}
