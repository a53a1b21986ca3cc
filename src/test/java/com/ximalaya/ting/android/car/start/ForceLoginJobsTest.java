package com.ximalaya.ting.android.car.start;

import static com.ximalaya.ting.android.car.start.AppStartRun.SPLASH;
import static com.ximalaya.ting.android.car.start.AppStartRun.activityClass;
import static com.ximalaya.ting.android.car.start.AppStartRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.car.abtest.ConfigureCenterImpl;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.business.module.login.ForceLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/**
 * The configure centre's job: at start the app fetches its setting groups and A/B plans from the
 * server, and the splash sends a logged-out user of the forced-login group to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ForceLoginJobsTest {

    @Test
    public void theForcedLoginGroupServedStartsOnTheLoginScreen() throws Exception {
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
        } finally {
            server.stop();
        }
    }
}
