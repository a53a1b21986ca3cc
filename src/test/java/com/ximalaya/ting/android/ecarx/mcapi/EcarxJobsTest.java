/*
 * Starts the whole app with the isEcarx flag set, on a landscape 1280 by 720 configuration, with
 * StandInServer running. One test then runs two phases in order over the same started app.
 * signOnAndOff starts the splash twice. The first time, the car approves authorisation, so the
 * car's user is signed on; a logout broadcast then signs the user off. The second time, the car
 * refuses, so home opens with a LoginDialog. mediaCentre then plays two tracks and checks that
 * MediaCenterAPI sees the app's state and that its controls drive the player. startAnswered passes
 * the answer the car sends back into the app's entry activity.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import static com.ximalaya.ting.android.car.start.AppStartRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.FragmentActivity;

import com.ecarx.opensdk.oauth.MCApiFactory;
import com.ecarx.sdk.mediacenter.MediaCenterAPI;
import com.ecarx.sdk.mediacenter.MusicPlaybackInfo;
import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.splash.WelActivity;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.start.AppStartRun;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import stubserver.StandInServer;

/** The ECarX build: the car's media centre and the car account, with the app started. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EcarxJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so the finally block can stop the server.
     */
    private StandInServer server;


    /**
     * Registers 60 seconds of media info for the track's URL so the shadow player can prepare it.
     * The title is built from the id, which the media-centre asserts compare against.
     */
    private static Track track(long id) {
        Track track = new Track();
        track.setDataId(id);
        track.setKind("track");
        track.setTrackTitle("第" + id + "集");
        track.setPlayUrl64("http://sound.test/" + id + ".m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl64()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        return track;
    }

    /**
     * A logged-out start asks the car for authorisation: its approval signs the car's user on, a
     * car logout signs off, and a refusal opens home with the login. The car's controls drive
     * playback and the car shows its state.
     */
    @Test
    public void carAccountAndMediaCentre() throws Exception {
        // The flag and MMKV are set before the server and start-up. The try/finally stops the
        // server even when an assertion fails.
        AppConfig.isEcarx = true;
        MMKV.initialize(app);
        server = StandInServer.startForApp(0);
        try {
            AppStartRun.runApplication();
            signOnAndOff();
            mediaCentre();
        } finally {
            server.stop();
        }
    }

    private void mediaCentre() {
        XmPlayerManager player = StandInSession.connectPlayer();
        MediaCenterAPI car = MediaCenterAPI.get(app);
        player.playList(Arrays.asList(track(1), track(2)), 0);
        idle(500);
        // After play starts, the car reports this app as the active package, its state as playing,
        // the first track's title, and a list of two.
        assertEquals(app.getPackageName(), car.getActivePackage());
        assertEquals(MusicPlaybackInfo.PLAYBACK_STATUS_PLAYING, car.getPlaybackInfo().getPlaybackStatus());
        assertEquals("第1集", car.getPlaybackInfo().getTitle());
        assertEquals(2, car.getMediaList().getMediaList().size());

        // The car's pause, play and next each return true and act on the app's player; each idle
        // lets the state travel both ways before the asserts.
        assertTrue(car.pause());
        idle(300);
        assertFalse(player.isPlaying());
        assertEquals(MusicPlaybackInfo.PLAYBACK_STATUS_PAUSED, car.getPlaybackInfo().getPlaybackStatus());
        assertTrue(car.play());
        idle(300);
        assertTrue(player.isPlaying());
        assertTrue(car.next());
        idle(500);
        // next moves the player to index 1, the second track.
        assertEquals(1, player.getCurrentIndex());
        assertEquals("第2集", car.getPlaybackInfo().getTitle());
        player.stop();
    }

    private void signOnAndOff() throws Exception {
        LoginService login = ModuleRegistry.getModule(LoginService.class);
        // the car's user approves: the account centre's code signs the car's user on
        MCApiFactory.setApproval("car-auth-code");
        Activity splash = startAnswered();
        // The first request the splash sends asks for the "get_user_info" scope.
        assertEquals("get_user_info", MCApiFactory.getSentRequests().get(0).scope);
        // Polls at most 300 times, each time idling 10 and sleeping 10 ms of real time, so that
        // sign-on work off the main thread can finish before the assert.
        for (int i = 0; i < 300 && !login.isLogin(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertTrue(login.isLogin());
        // The signed-on uid matches the one kept in AccessTokenStore.
        assertEquals(login.getUid(), Long.parseLong(AccessTokenStore.getInstance().getUid()));
        // Idles long enough for the splash to hand over to MainActivity.
        idle(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The logout broadcast signs the user off and resets the stored gid_age to 0; the default
        // of -1 distinguishes a missing value.
        app.sendBroadcast(new Intent("receiver.csp.logout.action"));
        idle(10);
        assertFalse(login.isLogin());
        assertEquals(0, CarPrefs.getInt("gid_age", -1));

        // the next start, and the car's user refuses: home opens with the login dialog
        AppConfig.hasEnteredMain = false;
        // A null approval makes the car refuse.
        MCApiFactory.setApproval(null);
        splash = startAnswered();
        idle(2500);
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the intent the splash started, so whatever that intent carries
        // reaches MainActivity.
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(100);
        assertFalse(login.isLogin());
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginDialog));
    }

    /** A splash start; the car opens the app's entry for its account centre's answer. */
    private Activity startAnswered() throws Exception {
        // Counts the requests already sent, then checks that the splash adds exactly one. It takes
        // the intent the car started next, resolves it to an activity declared by the app, and
        // launches that activity with the answer. The splash is returned so the caller can check
        // which activity it starts next.
        int asked = MCApiFactory.getSentRequests().size();
        Activity splash = Robolectric.buildActivity(WelActivity.class, new Intent()).setup().get();
        assertEquals(asked + 1, MCApiFactory.getSentRequests().size());
        idle(10);
        Intent answer = shadowOf(app).getNextStartedActivity();
        ResolveInfo entry = app.getPackageManager().resolveActivity(answer, 0);
        Robolectric.buildActivity(AppStartRun.activityClass(entry.activityInfo.name), answer).setup();
        return splash;
    }
}
