/*
 * Login listener tied to a lifecycle. onCreate registers it with the LoginModule singleton and
 * onDestroy unregisters it, so it receives login events only between those two calls. All
 * LoginListener callbacks, the view hooks and onResume/onPause are empty here.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

import com.ximalaya.ting.android.car.mvp.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.mvp.presenter.LifecycleComponent;
import com.ximalaya.ting.android.car.mvp.view.MvpView;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

public class LoginListenerPresenter  implements LoginListener, LifecycleComponent, LifecycleCallback {

    @Override
    public void attachView(MvpView mvpView) {

    }

    @Override
    public void detachView(boolean b) {

    }

    @Override
    public void onCreate() {
        addListener();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        removeListener();
    }

    /**
     * Calling this more than once is harmless, because LoginModule.addListener skips a listener
     * already in its list.
     */
    public void addListener() {
        LoginModule.getInstance().addListener(this);
    }

    public void removeListener() {
        LoginModule.getInstance().removeListener(this);
    }

    @Override
    public void onLogin(LoginInfoModel loginInfoModel) {

    }

    @Override
    public void onLogout(LoginInfoModel oldLoginInfoModel) {

    }

    @Override
    public void onUserChange(LoginInfoModel oldLoginInfoModel, LoginInfoModel loginInfoModel) {

    }

    @Override
    public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

    }
}
