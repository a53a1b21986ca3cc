/*
 * Drives the car login screen, which offers QR-code login by polling, SMS-code sending with a
 * 60-second countdown, and username/password login. Password login is exchanged for a token login
 * and then a user-info load. After the QR or user-info login path succeeds, refreshVipState either
 * auto-binds a TalvaVel account or claims a VIP gift through the model. In the QR flow, loadQrCode
 * fetches an image, startQrPolling reposts pollLoginStatus every 3 seconds, and specific poll
 * errors fetch a new code and restart polling. The flags isRefreshing and isSendingSms keep
 * requests from overlapping. initData must run before an SMS send succeeds, because it creates the
 * countdown timer that startSmsCountdown uses.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.presenter;

import android.text.TextUtils;
import android.util.Log;

import app.talvavel.TalvaVelManager;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginModel;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginModelImpl;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.upload.UploadModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.service.PlaybackInfo;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.tools.AdjustableCountDownTimer;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.LoginCallback;
import com.ximalaya.ting.android.loginservice.LoginContext;
import com.ximalaya.ting.android.loginservice.LoginManager;
import com.ximalaya.ting.android.loginservice.LoginRequest;
import com.ximalaya.ting.android.loginservice.LoginVerifyHandler;
import com.ximalaya.ting.android.loginservice.SmsCodeResponse;
import com.ximalaya.ting.android.loginservice.k.HttpProvider;
import com.ximalaya.ting.android.loginservice.k.LoginError;
import com.ximalaya.ting.android.loginservice.k.ResultCallback;
import com.ximalaya.ting.android.loginservice.l.ResponseParser;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.windlink.bean.PeteoResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginPresenter extends com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginPresenter {
    /**
     * The self-reposting polling task. It is kept in a field so stopQrPolling can remove it from
     * the handler.
     */
    private Runnable refreshRunnable;
    /**
     * Set while a QR login check is in flight. pollLoginStatus skips new checks until one of the
     * callbacks clears it.
     */
    private boolean isRefreshing = false;
    private AdjustableCountDownTimer countdownTimer;
    private LoginService userManager;
    /**
     * Set while an SMS request is in flight, so repeated taps send only one request. Both
     * callbacks clear it.
     */
    private boolean isSendingSms = false;
    /**
     * Remaining VIP days computed by showUserInfo. refreshVipState adds 7 to this value when it
     * reports a successful claim.
     */
    private long vipDaysLeft = 0;
    /**
     * Becomes true only once a fetched QR response contains a bitmap. Until then every poll tick
     * requests the code again.
     */
    private boolean hasQrBitmap = false;
    private boolean isSameUser;
    /**
     * Cached by showUserInfo and reported to the view by refreshData.
     */
    private boolean isVip = false;

    public LoginPresenter() {
        userManager = ModuleRegistry.getModule(LoginService.class);
    }

    /**
     * A status code of "0" counts as success. In that case the auto-bind preference is cleared so
     * the next login does not bind again, the shown user info is refreshed, and a VIP gift is
     * requested. Error codes "1004" and "604" map to dedicated string resources; any other error
     * shows its message.
     */
    private void bindTalvavel() {
        TalvaVelManager.getInstance().bindTalvaVel(new ResponseCallback<PeteoResponse>() {
            @Override
            public void onSuccess(PeteoResponse response) {
                if (response == null) {
                    ToastUtil.showToast(R.string.error_talvavel_bind);
                    return;
                }
                if (response.getStatusCode().equals("0")) {
                    ToastUtil.showToast("绑定成功");
                    CarPrefs.putBoolean("AUTO_BIND_WHEN_LOGIN", false);
                    checkTalvavelLogin();
                    giftVip();
                } else {
                    ToastUtil.showToast(response.getStatusMessage());
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if ("1004".equalsIgnoreCase(error.getError())) {
                    ToastUtil.showToast(R.string.error_talvavel_has_binded);
                } else if ("604".equalsIgnoreCase(error.getError())) {
                    ToastUtil.showToast(R.string.net_error_string);
                }  else {
                    ToastUtil.showToast("绑定失败：" + error.getMessage());
                }
            }
        });
    }

    /**
     * Posts a LoginEvent, which onEvent receives on the main thread and turns into
     * loadData(false), a silent activity check with no progress dialog.
     */
    public static void postRefreshEvent() {
        EventBusHelper.post(new LoginEvent());
    }


    /**
     * 注销车机本地的登录账号
     */
    public static void logout() {
        // The method is static so it can clear local state without a presenter. It resets the
        // stored preference, drops the access token, and then nulls LoginService's login info.
        CarPrefs.putInt("gid_age", 0);
        AccessTokenStore.getInstance().clearToken();
        ModuleRegistry.getModule(LoginService.class).setLoginInfo((LoginInfoModel) null);
        // 重置提示标志位
        VipManager.getInstance().resetVipTips();
    }

    /**
     * Installs a verification handler on LoginRequest that only logs image-verification,
     * frozen-account, no-password and verify events, and ignores the login-info callbacks.
     */
    private void initLoginCallbacks() {
        LoginRequest.setVerifyHandler(new WeakReference<LoginVerifyHandler>(new LoginVerifyHandler() {
            @Override
            public void imageVerificationCode(HttpProvider httpProvider, JSONObject jsonObject, String s, Map<String, String> map, ResultCallback resultCallback, ResponseParser responseParser, String s1) {
                Log.i("LoginPresenter", "imageVerificationCode: " + jsonObject);
            }


            @Override
            public void onLoginInfoReceived(LoginInfoModelNew loginInfoModelNew) {
            }

            @Override
            public void onLoginInfoConfirmed(LoginInfoModelNew loginInfoModelNew) {
            }

            @Override
            public void onLoginInfoRequest(LoginInfoModelNew loginInfoModelNew, HttpProvider httpProvider, String s, Map<String, String> map, ResultCallback resultCallback, ResponseParser responseParser, String s1) {
            }

            @Override
            public void accountFroze(String s) {
                Log.i("LoginPresenter", "accountFroze: " + s);
            }

            @Override
            public void noSetPswd() {
                Log.i("LoginPresenter", "noSetPswd: ");
            }

            @Override
            public void gotoVerficate(LoginInfoModelNew loginInfoModelNew) {
                Log.w("LoginPresenter", "gotoVerficate: " + loginInfoModelNew.getUid());
            }
        }));
    }

    /**
     * The timer is created once per presenter and runs 60 s in 1 s ticks. Each tick sends whole
     * remaining seconds, so 42,999 ms becomes "42s". On finish the view gets true with no text.
     */
    private void initCountdown() {
        if (this.countdownTimer == null) {
            this.countdownTimer = new AdjustableCountDownTimer(60000, 1000);
            this.countdownTimer.setListener(new AdjustableCountDownTimer.TimerCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (getView() == null) {
                        return;
                    }
                    getView().showVipResult(false, (millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    if (getView() == null) {
                        return;
                    }
                    getView().showVipResult(true, null);
                }
            });
        }
    }

    private void refreshVipState() {
        // On TalvaVel builds only the pending auto-bind is handled, and only while a view is
        // attached. No VIP claim is made.
        if (AppConfig.isTalvaVel) {
            if (getView() != null && CarPrefs.getBoolean("AUTO_BIND_WHEN_LOGIN", false)) {
                bindTalvavel();
            }
            return;
        }
        // On other builds a claim is attempted only when VipManager reports the VIP tip as shown;
        // otherwise nothing happens.
        boolean tipShown = VipManager.isVipTipShown();
        if (!tipShown) {
            return;
        }
        LoginModel model = getModel();
        DataCallback<Boolean> dc = new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtil.showToast("您的7天会员权益已到账");
                    // A negative remainder is clamped before adding the gift. For example,
                    // vipDaysLeft of -3 becomes 0 and the view is shown "7", while 5 shows "12".
                    if (vipDaysLeft < 0) {
                        vipDaysLeft = 0;
                    }
                    if (getView() != null) {
                        getView().showToast(String.valueOf(vipDaysLeft + 7));
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // A status of -1 shows the error's own message; any other status shows the generic
                // network tip.
                if (error.getStatus() == -1) {
                    ToastUtil.showToast(error.getMessage());
                } else {
                    ToastUtil.showToast(R.string.network_error_tip);
                }
            }
        };
        dc.bind(this);
        model.checkAndClaimVip(dc.toReference());
    }

    /**
     * Requests a VIP gift for the bound account. A null response, a status other than "0", and an
     * error each produce a different toast.
     */
    private void giftVip() {
        TalvaVelManager.getInstance().sendVip(new ResponseCallback<PeteoResponse>() {
            @Override
            public void onSuccess(PeteoResponse response) {
                if (response == null) {
                    ToastUtil.showToast("请求异常");
                    return;
                }
                if ("0".equals(response.getStatusCode())) {
                    ToastUtil.showToast("赠送会员成功");
                } else {
                    ToastUtil.showToast("赠送会员 " + response.getStatusMessage());
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ToastUtil.showToast("赠送会员失败：" + error.getMessage());
            }
        });
    }

    @Override
    public void refreshData() {
        PlaybackInfo playbackInfo = TalvaVelManager.getInstance().getPeteoInfo();
        // The flag is reset on every call, so a missing PlaybackInfo or an empty album text always
        // reports false.
        isSameUser = false;
        // isSameUser is true only when the TalvaVel info's album text equals the stored uid. The
        // play URL and token are passed on only in that case.
        if (playbackInfo != null && !TextUtils.isEmpty(playbackInfo.getAlbum())) {
            isSameUser = playbackInfo.getAlbum().equals(AccessTokenStore.getInstance().getUid());
        }
        if (getView() == null) {
            return;
        }
        // isVip is whatever showUserInfo last cached, so it stays false until user info has been
        // shown.
        getView().onSmsLoginResult(isSameUser, isVip, isSameUser ? playbackInfo.getPlayUrl() : null
                , isSameUser ? playbackInfo.getPlayToken() : null);

    }

    @Override
    public void logoutUser() {
        // Local state is cleared first, then the view is reset with the logged-out values: false,
        // no name, 0 days, not VIP and no logo.
        logout();
        getView().onQrLoginResult(false, null, 0, false, null);
    }

    @Override
    public void loadActivities() {
        // A null or empty list toasts that nothing is available and sets loading false. Otherwise
        // loading is set true and the activities are shown.
        getView().showProgressDialog("正在查找活动...");
        LoginModel model = getModel();
        DataCallback<IotCustomizedActivityBean[]> dc = new DataCallback<IotCustomizedActivityBean[]>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean[] o) {
                getView().hideProgressDialog();
                if (o == null || o.length == 0) {
                    ToastUtil.showToast("抱歉，暂无可用活动");
                    getView().setLoading(false);
                    return;
                }
                getView().setLoading(true);
                getView().showActivities(o);
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().hideProgressDialog();
                ToastUtil.showToast("查询活动列表失败");
                Log.i("LoginPresenter", "LoginPresenter,onError: " + error.describe());
            }
        };
        dc.bind(this);
        model.fetchActivities(dc.toResponseCallback());
    }

    @Override
    public void startQrPolling() {

        // Any earlier chain is removed first so only one polling loop runs. The first poll happens
        // after 3 s and each run reposts itself 3 s later, until stopQrPolling is called.
        stopQrPolling();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                pollLoginStatus();
                ThreadUtils.postDelayed(this, 3000);
            }
        };
        ThreadUtils.postDelayed(refreshRunnable, 3000);

    }

    @Override
    public void stopQrPolling() {
        if (refreshRunnable != null) {
            ThreadUtils.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void checkTalvavelLogin() {
        // User info is shown only when already logged in; otherwise the screen is left as it is.
        if (userManager.isLogin()) {
            showUserInfo(userManager.getLoginInfo());
        }
    }

    @Override
    public void onDestroy() {
        // The timer and the poll task are stopped before the base teardown, so no tick or poll
        // reaches the view afterwards.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        stopQrPolling();
        refreshRunnable = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent cmd) {
        if (getView() == null) {
            return;
        }
        loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen re-shows the current user's info, so the VIP state and days stay
        // current.
        checkTalvavelLogin();
    }

    public void pollLoginStatus() {
        if (getView() == null) {
            return;
        }
        // A missing QR image is requested again even while a check is in flight, before the
        // isRefreshing guard is applied.
        if (!hasQrBitmap) {
            loadQrCode(false);
        }
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        LoginModel model = getModel();
        DataCallback<Boolean> dc = new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                // Success clears the guard, reports the login, refreshes the upload user id and
                // then runs the VIP step.
                isRefreshing = false;
                getView().onLoginResult(true, null);
                UploadModule.getInstance().refreshUserId();
                refreshVipState();
            }

            @Override
            public void onError(ErrorResponse error) {
                isRefreshing = false;
                // Status 217, status 100, or a message containing "error_no":217 fetches a fresh
                // code with refresh=true. When that image arrives, startQrPolling restarts the 3 s
                // loop. Other errors only clear the guard and wait for the next tick.
                if (error.getStatus() == 217
                        || error.getStatus() == 100
                        || error.getMessage().contains("\"error_no\":217")
                ) {
                    Log.w("LoginPresenter", "onDataError: " + error.getStatus());
                    loadQrCode(true);
                }
            }
        };
        dc.bind(this);
        model.loginByQrCode(dc.toReference());
    }

    /**
     * 获取验证码
     */
    @Override
    public void sendSmsCode(final String phoneNum) {
        if (isSendingSms) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        //通过参数传入手机号
        params.put("mobile", phoneNum);
        // The number is sent under "mobile" along with a fixed sendType of "1".
        params.put("sendType", "1");
        isSendingSms = true;
        LoginRequest.sendSmsCode(
                LoginManager.getInstance().getProvider(), params, new ResultCallback<SmsCodeResponse>() {
                    @Override
                    public void onSuccess(SmsCodeResponse o) {
                        isSendingSms = false;
                        // The number is remembered under PHONE_NUM even if no view is attached.
                        // The dialog is dismissed and the countdown started only when a view
                        // exists.
                        CarPrefs.putString("PHONE_NUM", phoneNum);
                        if (getView() != null) {
                            getView().dismissDialog();
                            startSmsCountdown();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastUtil.showToast(s);
                        isSendingSms = false;
                    }
                }
        );
    }

    @Override
    public void loadQrCode(boolean refresh) {
        // Nothing is fetched once the user is logged in, which also makes polling stop requesting
        // images.
        if (userManager.isLogin()) {
            return;
        }
        LoginModel model = getModel();
        DataCallback<BitmapResponse> dc = new DataCallback<BitmapResponse>() {
            @Override
            public void onSuccess(BitmapResponse bitmapResponse) {
                // The view receives the response even when its bitmap is null. In that case
                // hasQrBitmap stays false, so the next poll tick retries.
                getView().showCaptcha(bitmapResponse);
                if (bitmapResponse.getBitmap() != null) {
                    hasQrBitmap = true;
                    if (refresh) {
                        startQrPolling();
                    }
                }

            }

            @Override
            public void onError(ErrorResponse error) {
                // On error the view is given null, so it can show an empty or failed image state.
                getView().showCaptcha((BitmapResponse) null);
                ToastUtil.showToast("获取二维码失败");
            }
        };
        dc.bind(this);
        model.fetchCaptcha(dc.toReference());
    }

    /**
     * 通过token登录
     */
    private void loginWithToken(final LoginInfoModelNew info) {
        LoginModel model = getModel();
        String token = info.getToken();
        long uid = info.getUid();
        DataCallback<LoginResponse> dc = new DataCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse o) {
                // A null response or a uid of 0 counts as failure with the same message as a
                // network error. Only a real uid moves on to loadUserInfo.
                if (o == null || o.getUid() == 0) {
                    if (getView() != null) {
                        getView().onLoginResult(false, "服务异常，请重新登录");
                    }
                    Log.w("LoginPresenter", "onDataSuccess:  o is null or uid == 0");
                } else {
                    loadUserInfo(info);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    Log.w("LoginPresenter", "onDataError: " + error.describe());
                    getView().onLoginResult(false, "服务异常，请重新登录");
                }
            }
        };
        dc.bind(this);
        model.login(token, uid, dc.toResponseCallback());
    }

    /**
     * 账号密码登录
     */
    @Override
    public void loginWithPassword(String name, String psw) {
        // This is the first step of a chain: LoginManager credential login, then loginWithToken,
        // then loadUserInfo, with each step reporting failure to the view on its own.
        LoginManager.getInstance().login(
                getView().getActivity(), name, psw, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginInfoModelNew userInfo, LoginContext loginContext) {
                        loginWithToken(userInfo);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(LoginError error) {
                        // A null error or an empty message falls back to the same default text.
                        String msg = error == null ? "登录失败，请稍后再试" : error.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "登录失败，请稍后再试";
                        }
                        Log.i("LoginPresenter", "onLoginFailed: " + msg);
                        if (getView() != null) {
                            getView().onLoginResult(false, msg);
                        }
                    }
                }
        );
    }


    /**
     * 检查并展示手机号码是否正确
     */
    @Override
    public boolean checkPhoneNumber(String phoneNumber) {
        // Returns true when the number must be rejected and false when it may be used.
        // Connectivity is checked first, so an offline device reports no connection even for an
        // empty number.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showToast(AppContext.getResources().getString(R.string.not_connected_internet));
            return true;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast("请输入手机号码");
            return true;
        } else {
            if (!StringUtils.isPhoneNumber(phoneNumber)) {
                ToastUtil.showToast(AppContext.getResources().getString(R.string.error_phone_num));
                return true;
            }
        }
        return false;
    }

    private void loadUserInfo(LoginInfoModelNew info) {
        // The uid is passed as a string. The view receives the Boolean result together with the
        // success text, and the upload id and VIP state are refreshed whatever that result is.
        userManager.login(String.valueOf(info.getUid()),
                null, true, new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean o) {
                        if (getView() != null) {
                            getView().onLoginResult(o, "登录成功");
                        }
                        UploadModule.getInstance().refreshUserId();
                        refreshVipState();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (getView() != null) {
                            getView().onLoginResult(false, "获取用户信息异常");
                        }
                    }
                });
    }

    @Override
    public LoginModel createModel() {
        return new LoginModelImpl();
    }

    private void showUserInfo(LoginInfoModel loginInfo) {
        if (loginInfo == null) {
            return;
        }
        // 是否是VIP
        isVip = loginInfo.isVip();
        if (getView() == null) {
            return;
        }
        long vipExpiredAt = loginInfo.getVipExpiredAt();
        // An expiry of 0 keeps the previously computed day count instead of recomputing it.
        if (vipExpiredAt != 0) {
            vipDaysLeft = VipManager.getInstance().getVipRemainingDays(vipExpiredAt);
        }
        getView().onQrLoginResult(true, loginInfo.getNickname(), vipDaysLeft, isVip, IotDataUtils.getLogoUrl(loginInfo));
        LoginModel model = getModel();
        DataCallback<IOTUserListenLoginTime> callback = new DataCallback<IOTUserListenLoginTime>() {
            @Override
            public void onSuccess(IOTUserListenLoginTime iotUserListenLoginTime) {
                userManager.handleListenLoginTime(iotUserListenLoginTime);
                getView().showListenLoginTime(iotUserListenLoginTime);
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.i("LoginPresenter", "LoginPresenter/onDataError: " + error);
                // On failure, both LoginService and the view receive null so they can clear any
                // listening-time state.
                userManager.handleListenLoginTime((IOTUserListenLoginTime) null);
                getView().showListenLoginTime((IOTUserListenLoginTime) null);
            }
        };
        callback.bind(this);
        model.fetchListenLoginTime(callback.toReference());
        UploadModule.getInstance().refreshUserId();
    }

    @Override
    public void loadData(final boolean showDialog) {
        if (getView() == null) {
            return;
        }
        if (showDialog) {
            getView().showProgressDialog("正在查找是否有可领取的活动");
        }
        LoginModel model = getModel();
        DataCallback<IotCustomizedActivityBean[]> dc = new DataCallback<IotCustomizedActivityBean[]>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean[] o) {
                getView().hideProgressDialog();
                // Loading is set true only when at least one returned activity is coupon type; a
                // null list, an empty list or an error sets it false.
                if (o == null || o.length == 0) {
                    getView().setLoading(false);
                    return;
                }
                boolean hasCoupon = false;
                for (IotCustomizedActivityBean iotCustomizedActivityBean : o) {
                    if (iotCustomizedActivityBean.isCouponType()) {
                        hasCoupon = true;
                        break;
                    }
                }
                getView().setLoading(hasCoupon);
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().setLoading(false);
                getView().hideProgressDialog();
                Log.i("LoginPresenter", "LoginPresenter,onError: " + error.describe());
            }
        };
        dc.bind(this);
        model.fetchActivities(dc.toResponseCallback());
    }

    @Override
    public void initData() {
        // The order is: verification handler, first QR fetch, countdown timer creation, then
        // normal content. The timer must exist before sendSmsCode succeeds.
        initLoginCallbacks();
        loadQrCode(false);
        initCountdown();
        getView().showNormalContent();
    }

    private void startSmsCountdown() {
        // Each start resets the duration to 60 s, so a resend restarts the full minute.
        countdownTimer.setMillisInFuture(60000, countdownTimer);
        countdownTimer.start();
    }

    /**
     * Private marker event, so postRefreshEvent is its only source and onEvent its handler.
     */
    private static class LoginEvent {

    }
}
