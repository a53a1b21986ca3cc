/*
 * Login operations other modules use through the registry, implemented by LoginModule. It covers
 * uid and login-state queries, reading and setting login info, a listen-login-time hook, listener
 * registration, and a login call that reports its result through a callback.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

public interface LoginService {
    long getUid();

    boolean isLogin();

    LoginInfoModel getLoginInfo();

    void setLoginInfo(LoginInfoModel loginInfo);

    void handleListenLoginTime(IOTUserListenLoginTime userListenLoginTime);

    void addListener(LoginListener listener);

    void removeListener(LoginListener listener);

    void login(final String token, final LoginInfoModel loginInfoModel, boolean invalidateOnFailure,
               final ResponseCallback<Boolean> callback);
}
