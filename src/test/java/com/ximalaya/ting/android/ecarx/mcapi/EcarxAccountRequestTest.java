package com.ximalaya.ting.android.ecarx.mcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.carbusiness.BusinessModule;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EcarxAccountRequestTest {

    private EnabledFlag result;

    @Subscribe
    public void onEvent(EnabledFlag flag) {
        result = flag;
    }

    /** The car's authorisation code becomes the car account's token, then a single sign-on login. */
    @Test
    public void authorisationCodeSignsTheCarUserOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        MMKV.initialize(app);
        StandInServer server = StandInServer.startForApp(0);
        EventBus.getDefault().register(this);
        try {
            ApiClient.getInstance().init(app, "car-dg-secret");
            CommonRequest.getInstance().init(app);
            BusinessModule.getInstance().attach(LoginModule.getInstance());
            BusinessModule.getInstance().initialize(app);
            AccessTokenStore.getInstance().clearToken();

            EcarxAccountRequest.exchangeToken("car-auth-code");
            for (int i = 0; i < 1000 && result == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no answer", result);
            assertTrue(result.getEnabled());
            LoginService login = ModuleRegistry.getModule(LoginService.class);
            assertTrue(login.isLogin());
            assertEquals(login.getUid(), Long.parseLong(AccessTokenStore.getInstance().getUid()));
            assertEquals(28, CarPrefs.getInt("gid_age", -1));
        } finally {
            EventBus.getDefault().unregister(this);
            server.stop();
        }
    }
}
