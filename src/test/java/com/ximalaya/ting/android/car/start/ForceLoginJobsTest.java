package com.ximalaya.ting.android.car.start;

import static com.ximalaya.ting.android.car.start.AppStartRun.MAIN;
import static com.ximalaya.ting.android.car.start.AppStartRun.SPLASH;
import static com.ximalaya.ting.android.car.start.AppStartRun.activityClass;
import static com.ximalaya.ting.android.car.start.AppStartRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import app.car.abtest.ConfigureCenterImpl;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.business.module.login.ForceLoginActivity;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;

import stubserver.StandInServer;

/**
 * The configure centre's job: at start the app fetches its setting groups and A/B plans from the
 * server, and the splash sends a logged-out user of the forced-login group to the login screen,
 * where a QR code confirmed on a phone signs in and opens home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ForceLoginJobsTest {

    @Test
    public void theForcedLoginGroupServedStartsOnTheLoginScreenAndSignsInByQr() throws Exception {
        // the stand-in is up before the app starts, as the app's first requests go out at start
        MMKV.initialize(RuntimeEnvironment.getApplication());
        StandInServer server = StandInServer.startForApp(0);
        try {
            server.abPayload("DouFengDingWeiForceLoginAbtest", "DouFengDingWeiForceLoginAbtest&isForceLogin", "true");
            AppStartRun.runApplication();
            ConfigureCenterImpl center = ConfigureCenterImpl.getInstance();
            for (int i = 0; i < 200 && !center.getBool("DouFengDingWeiForceLoginAbtest", "isForceLogin", false); i++) {
                idle(10);
                Thread.sleep(20);
            }
            assertTrue(center.getBool("DouFengDingWeiForceLoginAbtest", "isForceLogin", false));
            // the setting group asked for at start is merged in as well
            for (int i = 0; i < 200 && center.getItemSetting("pc_test_channel", "enabled") == null; i++) {
                Thread.sleep(20);
            }
            assertTrue(center.getBool("pc_test_channel", "enabled", false));

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SPLASH);
            Activity splash = Robolectric.buildActivity(activityClass(SPLASH), launch).setup().get();
            idle(2500);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(ForceLoginActivity.class.getName(), next.getComponent().getClassName());

            // the page polls its QR code while it shows: once a phone confirms it, home opens
            Activity login = Robolectric.buildActivity(ForceLoginActivity.class, next).setup().get();
            assertTrue(StandInSession.waitUntil(() -> ((ImageView) login.findViewById(R.id.iv_code)).getDrawable() != null, 10_000));
            // the page asks for a code twice (on create and once resumed): the phone scans the last one
            StandInSession.runFor(3500);
            String qrcodeId = SharedPreferencesUtil.getInstance(login).getString("QR_CODE_ID");
            try (InputStream in = new URL(server.origin() + "/oauth2/qrcode/confirm?qrcode_id=" + qrcodeId
                    + "&mobile=13800000041").openStream()) {
                in.readAllBytes();
            }
            assertTrue(StandInSession.waitUntil(login::isFinishing, 20_000));
            assertEquals(MAIN, shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertTrue(LoginModule.getInstance().isLogin());
        } finally {
            server.stop();
        }
    }
}
