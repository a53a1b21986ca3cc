/*
 * Adds a success notification, carrying the login result and a LoginContext, to the start and
 * failure callbacks; LoginManager rejects other non-null callback types.
 */
package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.k.LoginListener;

public abstract class LoginCallback implements LoginListener.ActionCallback {


    public abstract void onLoginSuccess(LoginInfoModelNew loginInfo, LoginContext loginContext);
}
