/*
 * Supplies login-related data by calling remote APIs and the LoginService module, and turns every
 * result into a ResponseCallback call. Most methods hold the caller's callback through a Reference
 * and call it only while get() is non-null, so a cleared reference silently drops the result. QR
 * login runs in stages: AccountApi yields a LoginResponse, buildLoginInfo saves its tokens and
 * builds a LoginInfoModel, and LoginService.login then completes the session. Free VIP goes from a
 * query to a claim to a second LoginService.login, and SSO login saves tokens through
 * buildLoginInfo before returning the raw response.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginModel;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.remote.CustomActivityApi;
import com.ximalaya.ting.android.car.carbusiness.remote.PaymentApi;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTSendVip;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.request.QrLoginRequest;

import java.lang.ref.Reference;

public class LoginModelImpl implements LoginModel {

    /**
     * Resolved once from ModuleRegistry in the constructor. Both loginByQrCode and claimVip finish
     * by calling its login.
     */
    private LoginService userService;

    public LoginModelImpl() {
        userService = ModuleRegistry.getModule(LoginService.class);
    }

    /**
     * Requests a BitmapResponse from QrLoginRequest.fetchQrCode using freshly built auth params.
     * An ApiException thrown while starting the request becomes an ErrorResponse carrying its code
     * and message, so callers receive failures through onError either way.
     */
    @Override
    public <R extends Reference<ResponseCallback<BitmapResponse>>> void fetchCaptcha(R callback) {
        try {
            QrLoginRequest.fetchQrCode(AppContext.getContext(), QrLoginRequest.buildAuthParams(),
                    new ResponseCallback<BitmapResponse>() {
                        @Override
                        public void onSuccess(BitmapResponse response) {
                            // Delivery is skipped when the reference has been cleared by the time
                            // the response arrives.
                            if (ObjectUtils.isNotEmpty(callback.get())) {
                                callback.get().onSuccess(response);
                            }
                        }

                        @Override
                        public void onError(ErrorResponse e) {
                            if (ObjectUtils.isNotEmpty(callback.get())) {
                                callback.get().onError(e);
                            }
                        }
                    });
        } catch (ApiException e) {
            e.printStackTrace();
            if (ObjectUtils.isNotEmpty(callback.get())) {
                callback.get().onError(new ErrorResponse(e.getErrorCode(), e.getErrorMessage()));
            }
        }
    }

    /**
     * Queries the free VIP state first. The claim step, and with it the Boolean result, comes from
     * claimVip.
     */
    @Override
    public <R extends Reference<ResponseCallback<Boolean>>> void checkAndClaimVip(R callback) {
        PaymentApi.queryFreeVip(new ResponseCallback<IOTSendVip>() {
            @Override
            public void onSuccess(IOTSendVip iotSendVip) {
                // A success with no body is reported as an error with status -1 and a
                // network-error message.
                if (iotSendVip == null) {
                    if (callback.get() != null) {
                        callback.get().onError(new ErrorResponse(-1, "网络异常，请稍后再试"));
                    }
                    return;
                }
                // Only claim when the free VIP has not been received yet
                if (!iotSendVip.isHasGot()) {
                    claimVip(callback);
                }
            }

            @Override
            public void onError(ErrorResponse e) {
                if (callback.get() != null) {
                    callback.get().onError(e);
                }
            }
        });
    }

    /**
     * Forwards the listen/login time from AlbumApi unchanged, with the same cleared-reference
     * check.
     */
    @Override
    public <R extends Reference<ResponseCallback<IOTUserListenLoginTime>>> void fetchListenLoginTime(R reference) {
        AlbumApi.fetchUserListenLoginTime(new ResponseCallback<IOTUserListenLoginTime>() {
            @Override
            public void onSuccess(IOTUserListenLoginTime response) {
                if (reference.get() != null) {
                    reference.get().onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse e) {
                if (reference.get() != null) {
                    reference.get().onError(e);
                }
            }
        });
    }

    /**
     * Starts QR login and, given a usable response, registers the session with LoginService. The
     * Boolean passed back is whatever LoginService reports.
     */
    @Override
    public <R extends Reference<ResponseCallback<Boolean>>> void loginByQrCode(R callback) {
        try {
            AccountApi.startQrCodeLogin(AppContext.getContext(), new ResponseCallback<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    // buildLoginInfo also saves the tokens. A null response, or a uid of 0 or
                    // below, gives null here; for example, uid 0 returns before anything is saved,
                    // and the caller gets status -1.
                    LoginInfoModel loginInfo = response == null ? null : buildLoginInfo(response, true);
                    if (loginInfo == null) {
                        if (ObjectUtils.isNotEmpty(callback.get())) {
                            callback.get().onError(new ErrorResponse(-1, "服务异常"));
                        }
                        return;
                    }
                    // The uid is passed as a decimal string, with the flag set to true here,
                    // whereas claimVip passes false.
                    userService.login(String.valueOf(response.getUid()), loginInfo, true,
                            new ResponseCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean res) {
                                    if (ObjectUtils.isNotEmpty(callback.get())) {
                                        callback.get().onSuccess(res);
                                    }
                                }

                                @Override
                                public void onError(ErrorResponse e) {
                                    if (ObjectUtils.isNotEmpty(callback.get())) {
                                        callback.get().onError(e);
                                    }
                                }
                            });
                }

                @Override
                public void onError(ErrorResponse e) {
                    if (ObjectUtils.isNotEmpty(callback.get())) {
                        callback.get().onError(e);
                    }
                }
            });
        } catch (ApiException e) {
            // Synchronous failures are handled as in fetchCaptcha: the code and message move into
            // an ErrorResponse.
            e.printStackTrace();
            if (ObjectUtils.isNotEmpty(callback.get())) {
                callback.get().onError(new ErrorResponse(e.getErrorCode(), e.getErrorMessage()));
            }
        }
    }

    /**
     * Takes the callback directly rather than through a Reference. With a null callback, the
     * activities or the error are simply discarded.
     */
    @Override
    public void fetchActivities(ResponseCallback<IotCustomizedActivityBean[]> callback) {
        CustomActivityApi.getCustomActivities(new ResponseCallback<IotCustomizedActivityBean[]>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean[] response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Claims the free VIP, then calls LoginService.login again with the current uid and login
     * info, passing false. When that call succeeds, the caller gets true regardless of the Boolean
     * it returned.
     */
    private <R extends Reference<ResponseCallback<Boolean>>> void claimVip(R callback) {
        PaymentApi.receiveFreeVip(new ResponseCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse iotPostResponse) {
                // If the caller's reference is already cleared when the claim succeeds, the
                // follow-up login is not started.
                if (callback.get() != null) {
                    userService.login(String.valueOf(userService.getUid()), userService.getLoginInfo(), false,
                            new ResponseCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean res) {
                                    if (callback.get() != null) {
                                        callback.get().onSuccess(true);
                                    }
                                }

                                @Override
                                public void onError(ErrorResponse e) {
                                    // The login error is rewritten in place to status -1 and a
                                    // network-error message before it is forwarded, so the
                                    // original status and message never reach the caller.
                                    e.setStatus(-1);
                                    e.setMessage("网络异常，请稍后再试");
                                    if (callback.get() != null) {
                                        callback.get().onError(e);
                                    }
                                }
                            });

                }
            }

            @Override
            public void onError(ErrorResponse e) {
                if (callback.get() != null) {
                    callback.get().onError(e);
                }
            }
        });
    }

    /**
     * Sends the two values to AccountApi.ssoLogin as token and ticket; the interface calls them
     * mobile and code.
     */
    @Override
    public void login(String token, long ssoTicket, ResponseCallback<LoginResponse> callback) {
        AccountApi.ssoLogin(token, ssoTicket, new ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // With no callback the response is ignored and buildLoginInfo does not run, so no
                // tokens are saved.
                if (callback == null) {
                    return;
                }
                // A uid of exactly 0 is rejected here with status -1.
                if (loginResponse == null || loginResponse.getUid() == 0) {
                    callback.onError(new ErrorResponse(-1, "服务异常"));
                    return;
                }
                // Called only to save the tokens; the returned LoginInfoModel is discarded.
                buildLoginInfo(loginResponse, false);
                callback.onSuccess(loginResponse);
            }

            @Override
            public void onError(ErrorResponse e) {
                if (callback == null) {
                    return;
                }
                callback.onError(e);
            }
        });
    }

    /**
     * Returns null for a uid of 0 or below before anything is stored. Otherwise it saves the
     * access token, refresh token and expiry under the uid's string form. It then builds a
     * LoginInfoModel with the scope, the uid, a login source of QR_CODE or SMS_CODE chosen by
     * isQrLogin, and ret set to 0.
     */
    public static LoginInfoModel buildLoginInfo(LoginResponse response, boolean isQrLogin) {
        long uid = response.getUid();
        if (uid <= 0) {
            return null;
        }
        // Tokens are stored before the model is built, so they stay saved even if the caller drops
        // the model.
        AccessTokenStore.getInstance()
                .saveToken(response.getAccess_token(), response.getRefresh_token(), response.getExpires_in(), String.valueOf(uid));
        LoginInfoModel infoModel = new LoginInfoModel();
        infoModel.setScope(response.getScope());
        infoModel.setUid(uid);
        if (isQrLogin) {
            infoModel.setLoginFrom("QR_CODE");
        } else {
            infoModel.setLoginFrom("SMS_CODE");
        }
        infoModel.setRet(0);
        return infoModel;
    }
}
