package com.ximalaya.ting.android.ecarx.mcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.carbusiness.BusinessModule;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class McAuthHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void carLogoutClearsAnAutoLogin() {
        AppContext.init(app);
        MMKV.initialize(app);
        BusinessModule.getInstance().attach(LoginModule.getInstance());
        BusinessModule.getInstance().initialize(app);
        McAuthHelper.init();
        LoginService login = ModuleRegistry.getModule(LoginService.class);
        LoginInfoModel info = new LoginInfoModel();
        info.setUid(7);
        login.setLoginInfo(info);
        AccessTokenStore.getInstance().saveToken("token", "", 3600, "7");
        CarPrefs.putBoolean("IS_AUTO_LOGIN", true);
        assertTrue(login.isLogin());

        app.sendBroadcast(new Intent("receiver.csp.logout.action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isLogin());
        assertNull(login.getLoginInfo());
        assertEquals(0, CarPrefs.getInt("gid_age", -1));
    }
}
