/*
 * Coordinates the session info returned by XmPlayerControler with the app's login. init reads that
 * info and, depending on its state and on whether the user is logged in, shows a bind dialog,
 * binds the account, logs in automatically or defers binding until login. bindTalvaVel and sendVip
 * send the info's values through TalvaVelApi and pass the results to caller callbacks through a
 * dispatcher built on a main-looper Handler. init must run first, because the other paths read the
 * peteoInfo it fills and autoLogin dereferences it without a check.
 */
package app.talvavel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendRegistrar;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.service.PlaybackInfo;
import com.ximalaya.ting.android.car.carbusiness.service.XmPlayerControler;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.http.CallbackDispatcher;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.windlink.bean.PeteoResponse;

public class TalvaVelManager {

    private String logTag = "TalvaVelManager";
    /**
     * Limits each failure hint in init to a single showing until setHintEnabled(true) re-arms it.
     */
    private boolean hintEnabled = true;
    /**
     * Filled by init. Its fields carry account data: saveToken writes the uid, access token and
     * refresh token into album, artist and cover, and autoLogin reads album, artist and the cover
     * URL.
     */
    private PlaybackInfo peteoInfo;
    private TalvavelUnloginDialog bindTask;
    private LoginService userService = ModuleRegistry.getModule(LoginService.class);
    private static TalvaVelManager instance;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Caller callbacks from bindTalvaVel and sendVip go through this dispatcher, which is built on
     * a Handler for the main looper.
     */
    public static CallbackDispatcher callbackDispatcher = new CallbackDispatcher(mainHandler);
    /**
     * Set when a bind request is sent and cleared in both of its callbacks, so bindTalvaVel
     * refuses a second request while one is running.
     */
    private boolean binding = false;
    private boolean loginDone;

    /**
     * Runs after a bind with status "0", so that later init calls can compare the current account
     * with the one stored at bind time.
     */
    private void saveToken() {
        if (peteoInfo == null) {
            Log.e(logTag, "saveToken: mPeteoInfo is null");
            return;
        }
        peteoInfo.setAlbum(AccessTokenStore.getInstance().getUid());
        peteoInfo.setArtist(AccessTokenStore.getInstance().getAccessToken());
        peteoInfo.setCover(AccessTokenStore.getInstance().getRefreshToken());
    }

    /**
     * Calls autoLogin only when the saved uid and the current uid are both non-empty and differ;
     * e.g. saved "u1" with current "u2" logs in again, while a blank current uid does nothing.
     */
    private void reloginIfAccountChanged() {
        if (TextUtils.isEmpty(peteoInfo.getAlbum())) {
            return;
        }
        if (TextUtils.isEmpty(AccessTokenStore.getInstance().getUid())) {
            return;
        }
        if (!TextUtils.equals(AccessTokenStore.getInstance().getUid(), peteoInfo.getAlbum())) {
            getInstance().autoLogin(true, null);
        }
    }

    public static TalvaVelManager getInstance() {
        if (instance == null) {
            synchronized (WindowManager.class) {
                if (instance == null) {
                    instance = new TalvaVelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the bind outcome as a toast, and a success with status "0" also clears the
     * bind-at-login flag. Error codes "1004" and "604" have their own string resources; any other
     * code shows the server message.
     */
    private void autoBindAccount() {
        bindTalvaVel(new ResponseCallback<PeteoResponse>() {
            @Override
            public void onSuccess(@Nullable PeteoResponse peteoResponse) {
                if (peteoResponse == null) {
                    ToastUtil.showToast(R.string.error_talvavel_bind);
                } else if (peteoResponse.getStatusCode().equals("0")) {
                    ToastUtil.showToast("绑定成功");
                    CarPrefs.putBoolean("AUTO_BIND_WHEN_LOGIN", false);
                } else {
                    ToastUtil.showToast(peteoResponse.getStatusMessage());
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                switch(error.getError()) {
                        case "1004":
                            ToastUtil.showToast(R.string.error_talvavel_has_binded);
                            break;
                        case "604":
                            ToastUtil.showToast(R.string.net_error_string);
                            break;
                        default:
                            ToastUtil.showToast("绑定失败：" + error.getMessage());
                            break;
                }
            }
        });
    }

    public void init(Context context) {
        peteoInfo = XmPlayerControler.getSessionInfo();
        // Cleared on every init; only the logged-out branch with no stored access token sets it
        // again.
        CarPrefs.putBoolean("AUTO_BIND_WHEN_LOGIN", false);
        if (peteoInfo == null) {
            if (hintEnabled) {
                ToastUtil.showToast("未获取到账号绑定关系，请稍后再试。");
                hintEnabled = false;
            }
            return;
        }
        // Index 1 or 2 runs the bind logic, 0 shows a one-time hint, and other values do nothing
        // beyond clearing the flag. Within the bind logic a set isPlaying takes precedence and
        // shows the dialog. Otherwise a logged-in user with an empty artist is bound, a logged-in
        // user with an artist is checked for an account change, and a logged-out user with an
        // artist is logged in.
        switch (peteoInfo.getTrackIndex()) {
            case 1:
            case 2:
                if (peteoInfo.isPlaying()) {
                    startBindTask(context, peteoInfo, userService.isLogin());
                } else if (userService.isLogin()) {
                    if (TextUtils.isEmpty(peteoInfo.getArtist())) {
                        autoBindAccount();
                    } else {
                        reloginIfAccountChanged();
                    }
                } else if (!TextUtils.isEmpty(peteoInfo.getArtist())) {
                    autoLogin(true, null);
                } else {
                    CarPrefs.putBoolean("AUTO_BIND_WHEN_LOGIN", true);
                    Log.e(logTag, "don't need send vip and unbind, auto bind when login");
                }
                break;
            case 0:
                if (hintEnabled) {
                    ToastUtil.showToast("WindLink账号未登录，暂时无法进行账号绑定授权。");
                    hintEnabled = false;
                }
                break;
        }
    }

    /**
     * Returns false when nothing is sent; the callback then never runs.
     */
    public boolean sendVip(final ResponseCallback<PeteoResponse> callback) {
        // Requires the device id (message), a set isPlaying, and a non-empty bar code (image URL)
        // and base URL (cover) before anything is sent.
        if (peteoInfo == null || TextUtils.isEmpty(peteoInfo.getMessage())) {
            ToastUtil.showToast("请先登录windlink账号");
            return false;
        }
        if (!peteoInfo.isPlaying()) {
            Log.e(logTag, "sendVip:  no vip need to send ");
            return false;
        }
        if (TextUtils.isEmpty(peteoInfo.getImageUrl()) || TextUtils.isEmpty(peteoInfo.getCover())) {
            ToastUtil.showToast("赠送会员参数有误");
            return false;
        }
        TalvaVelApi.joinActivity(peteoInfo.getImageUrl(), peteoInfo.getMessage(), peteoInfo.getCover(), new ResponseCallback<PeteoResponse>() {
            @Override
            public void onSuccess(@Nullable PeteoResponse PeteoResponse) {
                Log.e(logTag, "onSuccess: " + PeteoResponse);
                if (PeteoResponse != null && "0".equals(PeteoResponse.getStatusCode())) {
                    // Clearing isPlaying makes later sendVip calls return false and keeps init
                    // from opening the dialog again.
                    peteoInfo.setPlaying(false);
                    userService.login(null, null, false, null);
                }
                if (callback != null) {
                    callbackDispatcher.dispatchSuccess(callback, PeteoResponse);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.e(logTag, "onError: " + error.getError());
                Log.e(logTag, "onError: " + error.getMessage());
                if (callback != null) {
                    callbackDispatcher.dispatchError(error, callback);
                }
            }
        });
        return true;
    }

    public void setHintEnabled(boolean enabled) {
        hintEnabled = enabled;
    }

    public PlaybackInfo getPeteoInfo() {
        return peteoInfo;
    }

    public void autoLogin(final boolean showToast, final ResponseCallback<Boolean> callback) {
        // Saves the stored tokens with a fixed 7200 expiry and then logs in with the uid from
        // album.
        AccessTokenStore.getInstance().saveToken(peteoInfo.getArtist(), peteoInfo.getCoverUrl(), 7200L, peteoInfo.getAlbum());
        userService.login(peteoInfo.getAlbum(), null, true, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
                CarPrefs.putBoolean("AUTO_LOGIN_BY_PETEO", true);
                if (showToast) {
                    ToastUtil.showToast("自动登录成功");
                }
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // Runs on success and on failure alike, so registration and loginDone happen
                // however the login ends.
                RecommendRegistrar.register();
                loginDone = true;
            }

            @Override
            public void onError(ErrorResponse error) {
                ToastUtil.showToast("自动登录失败，请下次再试");
                if (callback != null) {
                    callback.onError(error);
                }
                RecommendRegistrar.register();
                loginDone = true;
            }
        });
    }

    private void startBindTask(Context context, PlaybackInfo peteoInfo, boolean isLogin) {
        // Builds a new dialog only when none exists or the last one is no longer showing, so
        // repeated init calls do not stack dialogs; an open dialog keeps its original state.
        if (bindTask == null || !bindTask.isShowing()) {
            int state = getBindState(peteoInfo, isLogin);
            bindTask = new TalvavelUnloginDialog(context, state, peteoInfo.getVolume());
            bindTask.show();
        }
    }

    /**
     * For example, when logged in with album "u1", the state is 3 if the store's uid is "u1" and 4
     * if it is "u2"; when logged out with an empty album, it is 0.
     */
    private int getBindState(PlaybackInfo peteoInfo, boolean isLogin) {
        // 0 没登录 没绑定
        // 1 没登录  绑定了
        // 2 登录了 没绑定
        // 3 已经登录 账号和ID相同
        // 4 已经登录 账号和ID不同
        int state;
        if (!isLogin) {
            if (!TextUtils.isEmpty(peteoInfo.getAlbum())) {
                state = 1;
            } else {
                state = 0;
            }
        } else {
            if (TextUtils.isEmpty(peteoInfo.getAlbum())) {
                state = 2;
            } else if (peteoInfo.getAlbum().equals(AccessTokenStore.getInstance().getUid())) {
                state = 3;
            } else {
                state = 4;
            }
        }
        Log.e(logTag, "getBindState: " + state);
        return state;
    }

    /**
     * Returns false when nothing is sent; the callback then never runs.
     */
    public boolean bindTalvaVel(final ResponseCallback<PeteoResponse> callback) {
        if (peteoInfo == null) {
            ToastUtil.showToast("请先登录windlink账号");
            return false;
        }
        if (binding) {
            ToastUtil.showToast("正在绑定中，请稍后再试");
            return false;
        }

        binding = true;
        TalvaVelApi.bindAccount(peteoInfo.getMessage(), peteoInfo.getCover(), new ResponseCallback<PeteoResponse>() {
            @Override
            public void onSuccess(@Nullable PeteoResponse response) {
                binding = false;
                Log.e(logTag, "onSuccess: " + response);
                // Only status "0" records the account and marks the login as coming from this
                // path; other statuses still reach the caller as successes.
                if (response != null && response.getStatusCode().equals("0")) {
                    CarPrefs.putBoolean("AUTO_LOGIN_BY_PETEO", true);
                    saveToken();
                }
                if (callback != null) {
                    callbackDispatcher.dispatchSuccess(callback, response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.e(logTag, "onError: " + error.getError());
                Log.e(logTag, "onError: " + error.getMessage());
                if (callback != null) {
                    callbackDispatcher.dispatchError(error, callback);
                }
                binding = false;
            }
        });
        return true;
    }
}
