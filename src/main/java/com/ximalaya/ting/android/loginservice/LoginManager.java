/*
 * Runs login flows through the HttpProvider stored by init, which every request is handed. login
 * wraps a phone number and SMS code into credentials for dispatchLogin, which checks the activity
 * and the callback. It then posts a password login, or verifies the SMS code and logs in with the
 * returned key, or hands off to a third-party login. Results reach the caller through
 * LoginCallback, and the manager is a single instance held by a lazy holder class.
 */
package com.ximalaya.ting.android.loginservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.k.HttpProvider;
import com.ximalaya.ting.android.loginservice.k.LoginError;
import com.ximalaya.ting.android.loginservice.k.LoginListener;
import com.ximalaya.ting.android.loginservice.k.ResultCallback;
import com.ximalaya.ting.android.loginservice.k.ThirdPartyLogin;
import com.ximalaya.ting.android.loginservice.model.VerifySmsResponse;
import com.ximalaya.ting.android.opensdk.util.Md5Utils;

import java.util.HashMap;
import java.util.Map;

public class LoginManager implements LoginListener {

    public void init(Context context, HttpProvider httpProvider) {
        this.provider = httpProvider;
    }

    /**
     * 短信验证码登录
     *
     * @param account  手机号
     * @param secret   短信验证码
     */
    public void login(Activity activity, String account, String secret, ActionCallback callback) {
        // Always takes the SMS path, type 6, with no third-party login.
        LoginContext.LoginCredentials credentials = new LoginContext.LoginCredentials(account, secret);
        dispatchLogin(6, null, activity, credentials, callback);
    }

    /**
     * type == 0 时用帐号和密码登录
     * type == 6 时先校验短信验证码，再用返回的smsKey登录
     * 其他类型交给第三方登录处理
     */
    private void dispatchLogin(int type, ThirdPartyLogin login, Activity activity, LoginContext.LoginCredentials loginCredentials, ActionCallback callback) {
        // onStart fires before any check, so when validation fails the caller sees onStart and
        // then onFailure.
        if (null != callback) {
            callback.onStart();
        }
        // A missing or finishing activity ends the attempt with error code 1 before any request is
        // made.
        if (activity == null || activity.isFinishing()) {
            if (null != callback) {
                callback.onFailure(new LoginError(1, "activity不能为空！"));
            }
            return;
        }
        // A null callback passes this check; the flows below still run, and their null checks skip
        // every notification.
        if (null != callback && !(callback instanceof LoginCallback)) {
            callback.onFailure(new LoginError(1, "callback必须为LoginCallback！"));
            return;
        }
        final LoginCallback loginCallback = (LoginCallback) callback;

        if (type == 0) {
            Map<String, String> mLoginParams = new HashMap<>();
            mLoginParams.put("account", loginCredentials.getAccount());
            // The password goes out as its MD5 hex digest rather than as typed.
            mLoginParams.put("password", Md5Utils.md5Hex(loginCredentials.getSecret()));

            LoginContext loginContext = new LoginContext();
            new LoginContext.Credentials(mLoginParams.get("account"), mLoginParams.get("password"));

            // Both outcomes go to the caller; errors are wrapped in a LoginError.
            LoginRequest.loginByPassword(provider, mLoginParams, new ResultCallback<LoginInfoModelNew>() {
                @Override
                public void onSuccess(LoginInfoModelNew model) {
                    if (null != loginCallback) {
                        loginCallback.onLoginSuccess(model, loginContext);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (null != loginCallback) {
                        loginCallback.onFailure(new LoginError(code, message));
                    }
                }
            });
        } else if (type == 6) {
            // The code goes to the verify step only; the login request that follows sends the
            // mobile number with the key that verification returns.
            Map<String, String> mSendSmsParams = new HashMap<>();
            mSendSmsParams.put("mobile", loginCredentials.getAccount());
            mSendSmsParams.put("code", loginCredentials.getSecret());

            LoginContext loginContext = new LoginContext();
            new LoginContext.Credentials(mSendSmsParams.get("mobile"), mSendSmsParams.get("code"));
            LoginRequest.verifySmsCode(provider, mSendSmsParams, new ResultCallback<VerifySmsResponse>() {
                @Override
                public void onSuccess(VerifySmsResponse response) {
                    // Verification passes only when a response exists, ret is 0 and bizKey is
                    // non-empty. Otherwise the failure carries ret and the server message, or
                    // "服务端错误" when the message is empty, and a null response gives code -1 with
                    // that text.
                    if (response == null || response.getRet() != 0 || TextUtils.isEmpty(response.getBizKey())) {
                        if (null != loginCallback) {
                            if (response != null) {
                                String msg = "服务端错误";
                                if (!TextUtils.isEmpty(response.getMsg())) {
                                    msg = response.getMsg();
                                }
                                loginCallback.onFailure(new LoginError(response.getRet(), msg));
                            } else {
                                loginCallback.onFailure(new LoginError(-1, "服务端错误"));
                            }
                        }
                        return;
                    }

                    // The second request runs inside the verify callback, so it starts only after
                    // verification has succeeded; bizKey is sent as smsKey.
                    Map<String, String> mSmsLoginParams = new HashMap<>();
                    mSmsLoginParams.put("mobile", loginCredentials.getAccount());
                    mSmsLoginParams.put("smsKey", response.getBizKey());

                    LoginRequest.loginBySmsKey(provider, mSmsLoginParams, new ResultCallback<LoginInfoModelNew>() {
                        @Override
                        public void onSuccess(LoginInfoModelNew model) {
                            if (null != loginCallback) {
                                loginCallback.onLoginSuccess(model, loginContext);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            if (null != loginCallback) {
                                loginCallback.onFailure(new LoginError(code, message));
                            }
                        }
                    });
                }

                // A failed verification request skips the login request and goes straight to the
                // caller.
                @Override
                public void onError(int code, String message) {
                    if (null != loginCallback) {
                        loginCallback.onFailure(new LoginError(code, message));
                    }
                }
            });
        } else if (login != null) {
            login.loginWith(activity, loginCredentials, new ThirdPartyLogin.ThirdPartyCallback() {
            });
        }

    }

    /**
     * Set by init and passed to each LoginRequest call.
     */
    HttpProvider provider;

    public HttpProvider getProvider() {
        return provider;
    }


    /**
     * The holder class is loaded on the first call, so the single instance is created then.
     */
    public static LoginManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final LoginManager instance = new LoginManager();
    }
}
