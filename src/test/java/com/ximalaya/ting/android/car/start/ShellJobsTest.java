/*
 * Runs the app's Application code before each test, then drives the splash, MainActivity and the
 * main page's tabs and play bar through Robolectric. Time moves forward on the main looper through
 * idle. The splash test follows the splash's intent into home and checks that both the exit button
 * and back finish it. The other tests build home directly with startHome and then click a tab,
 * change the configuration, or play a track through the connected player and read the play bar's
 * title and button drawable.
 */
package com.ximalaya.ting.android.car.start;

import static com.ximalaya.ting.android.car.start.AppStartRun.MAIN;
import static com.ximalaya.ting.android.car.start.AppStartRun.activityClass;
import static com.ximalaya.ting.android.car.start.AppStartRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.car.business.module.home.main.MainPagePlayBarFragment;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

/**
 * The shell's jobs through the app's own screens: the splash passes to the home screen and back
 * leaves it, a tab click shows that tab's page, the play bar follows the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShellJobsTest {

    /**
     * Tag under which the main page is found in home's fragment manager; the tab pages sit in that
     * page's child manager.
     */
    private static final String MAIN_PAGE = "com.ximalaya.ting.android.car.business.module.home.MainFragmentH";

    @Before
    public void startApp() throws Exception {
        AppStartRun.runApplication();
    }

    /**
     * Builds MainActivity with an empty intent and runs the looper for 600 ms so the main page and
     * its first tab are attached.
     */
    private FragmentActivity startHome() throws Exception {
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(activityClass(MAIN), new Intent()).setup().get();
        idle(600);
        return home;
    }

    @Test
    public void splashPassesToHomeAndBackLeavesTheApp() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), AppStartRun.SPLASH);
        Activity splash = Robolectric.buildActivity(activityClass(AppStartRun.SPLASH), launch).setup().get();
        idle(1000);
        // After one second the splash has started nothing; peek leaves the queue intact for the
        // get below.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // Without an ad the default picture stays for two seconds, then the home screen opens.
        idle(1500);
        // By 2.5 s the two-second default picture has passed and the next activity is queued.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MAIN, next.getComponent().getClassName());
        // The default here is true, so reading false shows that the splash asked for no login
        // screen.
        assertFalse(next.getBooleanExtra("bundle_key_open_login", true));
        assertTrue(splash.isFinishing());

        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(activityClass(MAIN), next).setup().get();
        idle(600);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(MAIN_PAGE));
        // The recommend tab is selected on first show.
        assertTrue(home.findViewById(R.id.tab_recommend).isSelected());

        // The top bar's exit button ends the app, as does back on the main page (a second start):
        // the exit broadcast closes the main activity.
        TextView exit = home.findViewById(R.id.tv_quit);
        assertEquals("退出", exit.getText().toString());
        // The click must reach the exit path and finish home within 100 ms of looper time.
        exit.performClick();
        idle(100);
        assertTrue(home.isFinishing());

        // A fresh home is built from the same intent, since the first one is finishing.
        home = (FragmentActivity) Robolectric.buildActivity(activityClass(MAIN), next).setup().get();
        idle(600);
        // Back on the main page finishes home too.
        home.onBackPressed();
        idle(100);
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabClickShowsThatTabsPage() throws Exception {
        FragmentActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.vp_main);
        Fragment mainPage = home.getSupportFragmentManager().findFragmentByTag(MAIN_PAGE);
        // The pager starts on item 0, with the recommend page attached to the main page's child
        // manager.
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(mainPage.getChildFragmentManager().findFragmentByTag(
                "com.ximalaya.ting.android.car.business.module.home.recommend.NewRecommendFragmentH"));

        // The radio tab maps to pager item 4: selection moves from recommend to radio, and the
        // radio page is attached and not hidden.
        home.findViewById(R.id.tab_radio).performClick();
        idle(600);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tab_radio).isSelected());
        assertFalse(home.findViewById(R.id.tab_recommend).isSelected());
        Fragment radio = mainPage.getChildFragmentManager().findFragmentByTag(
                "com.ximalaya.ting.android.car.business.module.home.radio.RadioFragmentH");
        assertNotNull(radio);
        assertFalse(radio.isHidden());
    }

    @Test
    public void aConfigurationChangeKeepsOnePlayBar() throws Exception {
        FragmentActivity home = startHome();
        Fragment mainPage = home.getSupportFragmentManager().findFragmentByTag(MAIN_PAGE);
        // A copy of the current configuration is enough to run the change path; afterwards the
        // main page must still hold exactly one play bar.
        home.onConfigurationChanged(new Configuration(home.getResources().getConfiguration()));
        idle(600);
        assertEquals(1, mainPage.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainPagePlayBarFragment).count());
    }

    @Test
    public void playBarFollowsPlayback() throws Exception {
        // The player is connected before home is built; with nothing played yet, the bar shows its
        // empty title.
        XmPlayerManager player = StandInSession.connectPlayer();
        FragmentActivity home = startHome();
        TextView title = home.findViewById(R.id.tv_play_title);
        assertEquals("暂无播放", title.getText().toString());

        Track track = new Track();
        track.setDataId(31);
        track.setKind("track");
        track.setTrackTitle("第一集");
        SubordinatedAlbum album = new SubordinatedAlbum();
        album.setAlbumId(3);
        album.setAlbumTitle("晚安故事");
        track.setAlbum(album);
        // Registers the play url with ShadowMediaPlayer as 10 s of media with no preparation
        // delay, so playback can start under Robolectric.
        track.setPlayUrl64("http://sound.test/31.m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl64()),
                new ShadowMediaPlayer.MediaInfo(10_000, 0));
        player.playList(Collections.singletonList(track), 0);
        idle(1500);
        // The title joins the album and track titles with a middle dot, and while playing the
        // button shows the pause icon.
        assertEquals("晚安故事 · 第一集", title.getText().toString());
        ImageView playButton = home.findViewById(R.id.tv_track_play);
        assertEquals(R.drawable.car_icon_track_pause, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        // After a pause the button goes back to the play icon; stop ends playback before the test
        // ends.
        player.pause();
        idle(100);
        assertEquals(R.drawable.car_icon_track_play, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        player.stop();
    }
}
