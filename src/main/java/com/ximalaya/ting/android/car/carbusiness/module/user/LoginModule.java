/*
 * Singleton that holds the current login info, persists it as JSON in a key-value store and tells
 * listeners about login, logout, user switch and refresh. init starts an asynchronous read of the
 * saved info, and getUid, isLogin and setLoginInfo block on a shared lock until that read
 * finishes. login fetches the profile, merges it into a LoginInfoModel and passes the result to
 * setLoginInfo, which picks the event from the old and new values and then saves. Saves run on a
 * background task, and a generation counter keeps a stale save from overwriting a newer one. Token
 * expiry clears the access token and notifies the expire listeners.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.carbusiness.nlu.NluManager;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.loginservice.ConfigFiles;
import com.ximalaya.ting.android.loginservice.LoginManager;
import com.ximalaya.ting.android.loginservice.http.HttpException;
import com.ximalaya.ting.android.loginservice.k.HttpProvider;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.login.model.ProfileUserInfo;
import com.ximalaya.ting.android.opensdk.login.model.UserInfoModel;
import com.ximalaya.ting.android.opensdk.login.request.BaseRequest;
import com.ximalaya.ting.android.opensdk.login.request.ProfileRequest;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;
import com.ximalaya.ting.android.opensdk.util.AsyncTaskCompat;
import com.ximalaya.ting.android.opensdk.util.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginModule extends BaseModule implements LoginService {

    private String TAG = "LoginModule";
    /**
     * Storage key under which saveLoginInfo writes the JSON and loadLoginInfo reads it back.
     */
    public static String loginResultKey = "login_result";

    /**
     * Current login info. It stays null until loadLoginInfo parses saved data or setLoginInfo
     * assigns a value.
     */
    private  LoginInfoModel loginInfo = null;

    // 登陆相关的listener
    private List<LoginListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let setLoginInfo and the expire handler iterate over a snapshot, so a
     * listener may add or remove listeners from inside a callback.
     */
    private List<LoginExpireListener> expireListeners = new CopyOnWriteArrayList<>();
    /**
     * Static monitor shared by waitForLoaded and loadLoginInfo: readers wait on it and the load
     * task calls notifyAll on it.
     */
    private static Object lock = new Object();
    /**
     * Becomes true once, in the finally block of the load task, whether parsing succeeded or not.
     */
    private volatile boolean loaded;

    private KeyValueStore storage;
    private final Object saveLock = new Object();
    /**
     * Incremented under saveLock on every save or clear. A pending asynchronous write only goes to
     * storage if its generation is still the latest.
     */
    private int saveGeneration;

    private LoginModule() {
        // Every entry of the module lives in this one named store, which release wipes in full.
        storage = PreferenceFactory.getStore("ting_car_user_data");
    }

    /**
     * The holder class creates the instance the first time getInstance runs, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class LoginModuleHolder{
        static final LoginModule instance = new LoginModule();
    }

    public static final LoginModule getInstance(){
        return LoginModuleHolder.instance;
    }

    /**
     * The order matters. The load has to start here, because getUid, isLogin and setLoginInfo wait
     * for it and would block indefinitely if it never ran. A failure in BaseRequest.init is only
     * printed, and setup continues.
     */
    @Override
    public void init(Context context) {
        try {
            BaseRequest.init(context);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        loadLoginInfo();
        initOpenSdk(context);
        registerLoginExpireHandler();
    }

    /**
     * On token expiry the stored access token is cleared and PRE_LOGIN_EXPIRE is set to true, but
     * loginInfo itself is kept. A later successful save resets the flag to false.
     */
    private void registerLoginExpireHandler() {
        RefreshTokenRequest.getInstance().setLoginExpireListener(() -> {
            Log.e(TAG, "loginExpire: ");
            AccessTokenStore.getInstance().clearToken();
            CarPrefs.putBoolean("PRE_LOGIN_EXPIRE", true);
            if (expireListeners != null) {
                for (LoginExpireListener listener : expireListeners)
                    listener.onExpire();
            }
        });
    }

    /**
     * Returns -1 when no login info is present, either because nothing was saved or because a
     * logout set it to null.
     */
    @Override
    public long getUid() {
        waitForLoaded();
        UserInfoModel info = loginInfo;
        return info == null ? -1 : info.getUid();
    }

    /**
     * Login state comes from the access token store, not from loginInfo. An empty uid, "0" or "-1"
     * counts as logged out, so after a token clear this returns false even while loginInfo is
     * still set.
     */
    @Override
    public boolean isLogin() {
        waitForLoaded();
        String tokenId = AccessTokenStore.getInstance().getUid();
        Log.i(TAG, "isLogin,uid : " + tokenId);
        return !TextUtils.isEmpty(tokenId) && !TextUtils.equals(tokenId, "0") && !TextUtils.equals(tokenId, "-1");
    }

    /**
     * Chooses the event by comparing old and new values: null to non-null calls onLogin, non-null
     * to null calls onLogout and blanks the GKUI avatar and nickname prefs, a uid change such as 5
     * to 7 calls onUserChange, and the same uid calls refreshLoginInfo. When both are null no
     * listener is called, but the save still clears the stored entry. Listeners run before the
     * save is queued.
     */
    @Override
    public void setLoginInfo(LoginInfoModel loginInfo) {
        waitForLoaded();
        LoginInfoModel oldLoginInfoModel = this.loginInfo;
        this.loginInfo = loginInfo;
        // 登陆
        if (oldLoginInfoModel == null && loginInfo != null) {
            for (LoginListener listener : listeners)
                listener.onLogin(loginInfo);
            if (!TextUtils.isEmpty("")) {
                NluManager.getInstance().reloadUserToken();
            }

        } else if (oldLoginInfoModel != null && loginInfo == null) {
            for (LoginListener listener : listeners)
                listener.onLogout(oldLoginInfoModel);
            CarPrefs.putString("GKUI_AVATAR", "");
            CarPrefs.putString("GKUI_NICK_NAME", "");
            if (!TextUtils.isEmpty("")) {
                NluManager.getInstance().clearUserToken();
            }
        } else if (oldLoginInfoModel != null && oldLoginInfoModel.getUid() != loginInfo.getUid()) {
            // 切换用户
            for (LoginListener listener : listeners)
                listener.onUserChange(oldLoginInfoModel, loginInfo);

        } else if (oldLoginInfoModel != null && oldLoginInfoModel.getUid() == loginInfo.getUid()) {
            for (LoginListener listener : listeners)
                listener.refreshLoginInfo(loginInfo);
        }
        saveLoginInfo(loginInfo);
    }

    @Override
    public void handleListenLoginTime(IOTUserListenLoginTime userListenLoginTime) {

    }

    /**
     * Duplicate registrations are ignored. The null check only matters if the field has been set
     * to null.
     */
    @Override
    public void addListener(LoginListener listener) {
        if (listeners == null)
            listeners = new CopyOnWriteArrayList<>();

        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeExpireListener(LoginExpireListener listener) {
        if (expireListeners == null)
            return;

        if (expireListeners.contains(listener))
            expireListeners.remove(listener);

    }

    @Override
    public void removeListener(LoginListener listener) {
        if (listeners == null)
            return;

        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Adding the same expire listener twice keeps a single entry.
     */
    public void addExpireListener(LoginExpireListener listener) {
        if (expireListeners == null)
            expireListeners = new CopyOnWriteArrayList<>();

        if (!expireListeners.contains(listener))
            expireListeners.add(listener);
    }

    /**
     * Connects the login library's HTTP layer to ApiClient. Any exception from a POST or GET is
     * rethrown as an HttpException with code 100 and the original message. The context captured
     * here is what getContext returns.
     */
    private void initOpenSdk(Context context) {
        ConfigFiles.environment = 1;
        LoginManager.getInstance().init(context, new HttpProvider() {

            @Override
            public String post(String url, Map<String, String> param)
                throws HttpException {
                try {
                    String response = ApiClient.getInstance().postJson(url, param);
                    return response;
                } catch (Exception e) {
                    throw new HttpException(100,
                        e.getMessage());
                }
            }

            @Override
            public String get(String url, Map<String, String> param)
                throws HttpException {
                try {
                    String response = ApiClient.getInstance().fetchText(url, param);
                    return response;
                } catch (Exception e) {
                    throw new HttpException(100,
                        e.getMessage());
                }
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * Uses a single if-guarded wait on the shared lock. An interrupt ends the wait early and is
     * only printed, so the caller then goes on before loading has finished.
     */
    private void waitForLoaded() {
        synchronized (lock) {
            if (!this.loaded) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns without calling the callback when the token is empty and isLogin is false. Otherwise
     * it fetches the profile with device=android. Success merges the profile and stores it through
     * setLoginInfo before reporting true. Failure with invalidateOnFailure clears the token and
     * sets null, which fires onLogout if someone was logged in.
     */
    @Override
    public void login(final String token, final LoginInfoModel loginInfoModel, boolean invalidateOnFailure,
        final ResponseCallback<Boolean> callback) {
        if (TextUtils.isEmpty(token) && !isLogin()) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("device", "android");

        ProfileRequest.fetchProfile(param, new ResponseCallback<ProfileUserInfo>() {
            @Override
            public void onSuccess(ProfileUserInfo profileUserInfo) {
                setLoginInfo(mergeProfile(profileUserInfo, loginInfoModel));
                if (callback != null)
                    callback.onSuccess(true);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (invalidateOnFailure) {
                    AccessTokenStore.getInstance().clearToken();
                    setLoginInfo((LoginInfoModel) null);
                }
                if (callback != null)
                    callback.onError(errorResponse);
            }
        });

    }

    /**
     * Mutates and returns the base model: the one passed in, otherwise the current loginInfo,
     * otherwise a new model carrying the profile id. If the current loginInfo is the one mutated,
     * setLoginInfo then sees the same object as old and new with the same uid, and fires
     * refreshLoginInfo. Nickname and avatar are overwritten only while the matching GKUI pref is
     * empty.
     */
    private LoginInfoModel mergeProfile(ProfileUserInfo profileUserInfo, LoginInfoModel loginInfoModel) {
        String avatar = profileUserInfo.getAvatar_url();
        String nick_name = profileUserInfo.getNickname();
        boolean vip = profileUserInfo.isIs_verified();
        long vipExpiredAt = profileUserInfo.isVipExpiredAt();
        LoginInfoModel oldLoginInfoModel = loginInfoModel == null ? getLoginInfo() : loginInfoModel;
        if (oldLoginInfoModel == null) {
            oldLoginInfoModel = new LoginInfoModel();
            oldLoginInfoModel.setUid(profileUserInfo.getId());
        }
        oldLoginInfoModel.setVip(profileUserInfo.isIs_vip());
        if (TextUtils.isEmpty(CarPrefs.getString("GKUI_NICK_NAME"))) {
            oldLoginInfoModel.setNickname(nick_name);
        }
        oldLoginInfoModel.setVerified(vip);
        if (TextUtils.isEmpty(CarPrefs.getString("GKUI_AVATAR"))) {
            oldLoginInfoModel.setLargeLogo(avatar);
            oldLoginInfoModel.setMiddleLogo(avatar);
            oldLoginInfoModel.setSmallLogo(avatar);
        }
        oldLoginInfoModel.setVipExpiredAt(vipExpiredAt);
        return oldLoginInfoModel;
    }


    // 读取文件全部数据，只需要读取一次，所以只需要开辟一个done/notify
    public void loadLoginInfo() {
        AsyncTaskCompat.execute(() -> {
            String loginResult = storage.getString(loginResultKey);
            try {
                if (!TextUtils.isEmpty(loginResult))
                    loginInfo = JsonUtils.fromJson(loginResult, LoginInfoModel.class);
            } catch (Exception err) {
                Logger2.log("解析json异常：" + Logger2.getTraceInfo());
            } finally {
                synchronized (lock) {
                    loaded = true;
                    lock.notifyAll();
                }
            }
        });
    }

    /**
     * Does not wait for loading, so a call right after init may return null even when saved data
     * exists.
     */
    @Override
    public LoginInfoModel getLoginInfo() {
        return loginInfo;
    }

    // 保存登陆成功的登陆结果
    public void saveLoginInfo(LoginInfoModel loginInfoModel) {
        if (loginInfoModel != null) {
            final int generation;
            synchronized (saveLock) {
                generation = ++saveGeneration;
            }
            AsyncTaskCompat.execute(() -> {
                String json = JsonUtils.toJson(loginInfoModel);
                synchronized (saveLock) {
                    if (generation == saveGeneration) {
                        storage.putString(loginResultKey, json);
                    }
                }
                // Runs even when this write was skipped as stale.
                CarPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
            });
        } else {
            synchronized (saveLock) {
                saveGeneration++;
                storage.putString(loginResultKey, "");
            }
        }

    }

    /**
     * Clears the login listeners and every entry in the store. The in-memory loginInfo and the
     * expire listeners are left as they are.
     */
    @Override
    public void release() {
        if (ObjectUtils.isNotEmpty(listeners))
            listeners.clear();
        if (storage != null) {
            storage.clear();
        }
    }


}
