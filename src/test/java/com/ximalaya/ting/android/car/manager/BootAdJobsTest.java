/*
 * Runs the app's start sequence twice against a StandInServer. The first splash start should lead
 * to a WorkService intent with action GG, and running that service fills the ad's cover and logo
 * files. The second start shows the ad, and a tap on it leads to the home activity, which opens
 * PlayTrackFragmentH and clears the saved ad link. runFor and waitUntil poll while background and
 * main-looper work finish, with fixed time limits so a stuck step fails instead of hanging.
 */
package com.ximalaya.ting.android.car.manager;

import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.runFor;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH;
import com.ximalaya.ting.android.car.framework.base.BaseActivity;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.service.WorkService;
import com.ximalaya.ting.android.car.start.AppStartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.StandInServer;

/**
 * The boot ad: a start with the agreement signed loads the boot page from the server and has
 * WorkService download its pictures and audio; the next start shows the ad with its skip
 * countdown, and a tap on it opens the ad's page on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BootAdJobsTest {

    @Test
    public void bootAdIsDownloadedThenShownOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV has to be ready before the app start code and CarPrefs run.
        MMKV.initialize(app);
        StandInServer server = StandInServer.startForApp(0);
        // The server is stopped in the finally block, so a failed assert does not leave it
        // running.
        try {
            AppStartRun.runApplication();
            // The agreement flag is set after runApplication but before the splash starts.
            CarPrefs.putBoolean("user_agreement_have_signed", true);
            AdvertisementManager ads = AdvertisementManager.getInstance();

            Activity splash = startSplash();
            // the ad's audio arrives, and the rest is handed to WorkService
            Intent work = null;
            // Polls up to 100 times, 50 ms apart (about 5 seconds), taking started services and
            // skipping any earlier ones until one has action GG.
            for (int i = 0; i < 100 && (work == null || !"GG".equals(work.getAction())); i++) {
                runFor(50);
                work = shadowOf(app).getNextStartedService();
            }
            assertEquals(WorkService.class.getName(), work.getComponent().getClassName());
            assertEquals("GG", work.getAction());
            // Robolectric only records started services, so the service is built and handed the
            // intent here.
            Robolectric.buildService(WorkService.class, work).create().startCommand(0, 1);
            // Loads the ad again to read its upTime, the key the stored file paths are looked up
            // by.
            long upTime = ((AdvertisementBean) StandInSession.await(ads::loadAdvertisement)).getUpTime();
            // Waits up to 10 seconds for the downloads to record the vertical logo path.
            assertTrue(waitUntil(() -> ads.getLogoVPath(upTime) != null, 10_000));
            assertNotNull(ads.getCoverHPath(upTime));
            for (String path : new String[]{ads.getCoverHPath(upTime), ads.getCoverVPath(upTime), ads.getLogoHPath(upTime), ads.getLogoVPath(upTime)}) {
                // All four files must hold data; File.length is 0 for a missing file, so this also
                // proves they exist.
                assertTrue(path, new File(path).length() > 0);
            }
            splash.finish();

            // the next start: the downloaded ad with its countdown; a tap opens the ad's page
            Activity again = startSplash();
            // A skip label with the countdown prefix shows that the downloaded ad is on screen.
            assertTrue(waitUntil(() -> ((TextView) again.findViewById(R.id.tv_skip)).getText().toString().startsWith("跳过("), 5000));
            again.findViewById(R.id.iv_advertisement).performClick();
            Intent next = shadowOf(again).getNextStartedActivity();
            assertNotNull(next);
            // The tap stores the ad's link for the home screen to route later.
            assertEquals("tingcar://open/open-playtrackfragment?albumId=101", ads.getSavePath());
            // the home screen then routes the ad's link: album 101 plays on the track page
            StandInSession.connectPlayer();
            // AppStartRun.activityClass maps the started intent's class name to an activity class,
            // which is then launched with that same intent.
            FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(AppStartRun.activityClass(next.getComponent().getClassName()), next).setup().get();
            assertTrue(waitUntil(() -> FragmentUtils.getMainFragment((BaseActivity) home).getTopFragment() instanceof PlayTrackFragmentH, 10_000));
            // Routing uses up the saved link, so it reads null afterwards.
            assertNull(ads.getSavePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Launches the splash the way a launcher does: a MAIN intent in the LAUNCHER category, aimed
     * at AppStartRun.SPLASH.
     */
    private static Activity startSplash() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), AppStartRun.SPLASH);
        return Robolectric.buildActivity(AppStartRun.activityClass(AppStartRun.SPLASH), launch).setup().get();
    }
}
