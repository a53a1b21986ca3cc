/*
 * Tests LoginModule against its MMKV-backed store and AccessTokenStore. The first test saves a
 * login as JSON under loginResultKey and lets init read it back. It then checks that isLogin
 * follows the token's uid and that setLoginInfo both reports to listeners and persists. The second
 * test checks that an expiry notice from RefreshTokenRequest clears the token, sets
 * PRE_LOGIN_EXPIRE and reaches only registered expire listeners. LoginModule is a singleton, so
 * finally blocks undo listeners and login state.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * LoginModule as the app's LoginService: the login kept across starts, the login rule, the
 * listener events and the token-expiry hand-off.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {

    /**
     * Listener calls are recorded in order as "kind uid" strings, so one equality check covers
     * both their order and their contents.
     */
    private final List<String> events = new ArrayList<>();
    private final LoginListener recorder = new LoginListenerPresenter() {
        @Override
        public void onLogin(LoginInfoModel info) {
            events.add("login " + info.getUid());
        }

        @Override
        public void onLogout(LoginInfoModel old) {
            events.add("logout " + old.getUid());
        }

        @Override
        public void onUserChange(LoginInfoModel old, LoginInfoModel info) {
            events.add("change " + old.getUid() + ">" + info.getUid());
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel info) {
            events.add("refresh " + info.getUid());
        }
    };

    private KeyValueStore store;

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        store = PreferenceFactory.getStore("ting_car_user_data");
        // Each test starts with no token, so isLogin begins false.
        AccessTokenStore.getInstance().clearToken();
    }

    /**
     * Checks up to 300 times 10 ms apart, about 3 s, then asserts, so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void storedLoginIsReadBackAndChangesReachListeners() throws Exception {
        LoginInfoModel saved = info(7001);
        saved.setNickname("车主");
        saved.setVip(true);
        store.putString(LoginModule.loginResultKey, JsonUtils.toJson(saved));
        LoginModule module = LoginModule.getInstance();
        module.init(RuntimeEnvironment.getApplication());
        // init loads the saved login in the background, so the test waits for uid 7001 instead of
        // reading it at once.
        waitFor(() -> module.getLoginInfo() != null && module.getLoginInfo().getUid() == 7001);
        assertEquals("车主", module.getLoginInfo().getNickname());
        assertTrue(module.getLoginInfo().isVip());

        // logged in is decided by the token store's uid alone
        assertFalse(module.isLogin());
        // A token uid of "0" or "-1" still counts as logged out.
        for (String uid : new String[]{"0", "-1"}) {
            AccessTokenStore.getInstance().saveToken("t", "r", 7200, uid);
            assertFalse(uid, module.isLogin());
        }
        AccessTokenStore.getInstance().saveToken("t", "r", 7200, "7001");
        assertTrue(module.isLogin());

        module.addListener(recorder);
        try {
            // The same uid, 7001, as the loaded login gives "refresh 7001" rather than a change
            // event.
            module.setLoginInfo(info(7001));
            module.setLoginInfo(info(7002));
            // a login is written on a background task, a logout at once
            waitFor(() -> store.getString(LoginModule.loginResultKey).contains("7002"));
            module.setLoginInfo(null);
            // Read without waiting, since the key is emptied on the calling thread.
            assertEquals("", store.getString(LoginModule.loginResultKey));
            module.setLoginInfo(info(7003));
            // 7001 matches the current uid, so refresh. 7002 differs, so change 7001>7002. null
            // gives logout 7002. 7003 with no one logged in gives login 7003.
            assertEquals(List.of("refresh 7001", "change 7001>7002", "logout 7002", "login 7003"), events);
            waitFor(() -> store.getString(LoginModule.loginResultKey).contains("7003"));
        } finally {
            // Resets the singleton so the other test starts with no recorder, no login and no
            // token.
            module.removeListener(recorder);
            module.setLoginInfo(null);
            AccessTokenStore.getInstance().clearToken();
        }
    }

    @Test
    public void expiredLoginClearsTokenAndTellsExpireListeners() {
        LoginModule module = LoginModule.getInstance();
        module.init(RuntimeEnvironment.getApplication());
        AccessTokenStore.getInstance().saveToken("t", "r", 7200, "7001");
        // Set to false first, so reading true afterwards proves the notice wrote it.
        CarPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
        int[] expired = {0};
        LoginExpireListener listener = () -> expired[0]++;
        module.addExpireListener(listener);
        try {
            RefreshTokenRequest.getInstance().notifyLoginExpire();
            assertEquals(1, expired[0]);
            assertFalse(module.isLogin());
            assertTrue(CarPrefs.getBoolean("PRE_LOGIN_EXPIRE", false));
        } finally {
            module.removeExpireListener(listener);
        }
        // After the listener is removed, a second notice leaves the count at 1.
        RefreshTokenRequest.getInstance().notifyLoginExpire();
        assertEquals(1, expired[0]);
    }

    private static LoginInfoModel info(long uid) {
        LoginInfoModel info = new LoginInfoModel();
        info.setUid(uid);
        return info;
    }
}
