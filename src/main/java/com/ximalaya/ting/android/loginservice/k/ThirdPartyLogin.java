/*
 * Hook for logins handled outside this module: LoginManager passes the activity, the credentials
 * and a ThirdPartyCallback to loginWith.
 */
package com.ximalaya.ting.android.loginservice.k;

import android.app.Activity;

import com.ximalaya.ting.android.loginservice.LoginContext;

/**
 * 第三方登录操作
 */
public interface ThirdPartyLogin {

    public void loginWith(Activity activity, LoginContext.LoginCredentials loginCredentials, ThirdPartyCallback callback);

    public static interface ThirdPartyCallback {

    }
}
